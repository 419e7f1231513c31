// Written by hand as the view binding generator writes it for res/layout/item_withdrawal_option.xml
// (Maven has no generator).
package com.dmmm.ajfjfvc.fun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dmmm.ajfjfvc.fun.R;

/**
 * Binding for a layout whose root is itself a TextView, so there are no child views to look up.
 */
public final class ItemWithdrawalOptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemWithdrawalOptionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWithdrawalOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent only when asked; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_withdrawal_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWithdrawalOptionBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException before the TextView cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a TextView fails here with ClassCastException.
    return new ItemWithdrawalOptionBinding((TextView) rootView);
  }
}
