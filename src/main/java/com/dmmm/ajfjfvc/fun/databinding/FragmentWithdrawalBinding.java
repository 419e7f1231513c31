// The view binding of res/layout/fragment_withdrawal.xml.
package com.dmmm.ajfjfvc.fun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dmmm.ajfjfvc.fun.R;

/**
 * Holds the views of the withdrawal layout, each looked up once by id in bind, so no field is null
 * after construction.
 */
public final class FragmentWithdrawalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button getMoreCoinBtn;

  @NonNull
  public final RecyclerView optionList;

  @NonNull
  public final LinearLayout redBagCondition;

  @NonNull
  public final TextView redBagConditionDesc;

  @NonNull
  public final ProgressBar redBagProgress;

  @NonNull
  public final TextView redBagProgressValue;

  @NonNull
  public final Button withdrawBtn;

  /**
   * Private, so instances come only from bind, which has already checked every view.
   */
  private FragmentWithdrawalBinding(@NonNull LinearLayout rootView, @NonNull Button getMoreCoinBtn,
      @NonNull RecyclerView optionList, @NonNull LinearLayout redBagCondition,
      @NonNull TextView redBagConditionDesc, @NonNull ProgressBar redBagProgress,
      @NonNull TextView redBagProgressValue, @NonNull Button withdrawBtn) {
    this.rootView = rootView;
    this.getMoreCoinBtn = getMoreCoinBtn;
    this.optionList = optionList;
    this.redBagCondition = redBagCondition;
    this.redBagConditionDesc = redBagConditionDesc;
    this.redBagProgress = redBagProgress;
    this.redBagProgressValue = redBagProgressValue;
    this.withdrawBtn = withdrawBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWithdrawalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so the layout
    // params come from parent while bind sees the view as its own root.
    View root = inflater.inflate(R.layout.fragment_withdrawal, parent, false);
    // A caller passing attachToParent true must also pass a parent; with a null parent, addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWithdrawalBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break leaves id holding the missing
    // view's id for the error message. For example, a layout without withdrawBtn leaves the block
    // with id set to R.id.withdrawBtn.
    missingId: {
      id = R.id.getMoreCoinBtn;
      Button getMoreCoinBtn = rootView.findViewById(id);
      if (getMoreCoinBtn == null) {
        break missingId;
      }

      id = R.id.optionList;
      RecyclerView optionList = rootView.findViewById(id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.redBagCondition;
      LinearLayout redBagCondition = rootView.findViewById(id);
      if (redBagCondition == null) {
        break missingId;
      }

      id = R.id.redBagConditionDesc;
      TextView redBagConditionDesc = rootView.findViewById(id);
      if (redBagConditionDesc == null) {
        break missingId;
      }

      id = R.id.redBagProgress;
      ProgressBar redBagProgress = rootView.findViewById(id);
      if (redBagProgress == null) {
        break missingId;
      }

      id = R.id.redBagProgressValue;
      TextView redBagProgressValue = rootView.findViewById(id);
      if (redBagProgressValue == null) {
        break missingId;
      }

      id = R.id.withdrawBtn;
      Button withdrawBtn = rootView.findViewById(id);
      if (withdrawBtn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind given a root of another type throws
      // ClassCastException.
      return new FragmentWithdrawalBinding((LinearLayout) rootView, getMoreCoinBtn, optionList,
          redBagCondition, redBagConditionDesc, redBagProgress, redBagProgressValue, withdrawBtn);
    }
    // Reached only through a break; getResourceName turns the int id into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
