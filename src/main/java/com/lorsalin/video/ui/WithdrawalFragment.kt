package com.lorsalin.video.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dmmm.ajfjfvc.`fun`.R
import com.dmmm.ajfjfvc.`fun`.databinding.FragmentWithdrawalBinding
import com.dmmm.ajfjfvc.`fun`.databinding.ItemWithdrawalOptionBinding
import com.lorsalin.video.base.BaseViewHolderWithBinding
import com.lorsalin.video.base.EmptyAdapter
import com.lorsalin.video.common.AdManager
import com.lorsalin.video.common.AppUtils
import com.lorsalin.video.dialog.RewardDialog
import com.lorsalin.video.net.Api
import com.lorsalin.video.net.CoinException
import com.lorsalin.video.ui.viewmodel.TaskManager
import com.lorsalin.video.ui.viewmodel.UserManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import rewardmodel.WithdrawalCoinItem
import withdrawalmodel.RedBagInfo

/**
 * The withdrawal screen: the red bag with its conditions, the coin options, a withdraw button for
 * the selected coin option (else the red bag) and a reward video for more coins.
 */
class WithdrawalFragment : Fragment() {
    lateinit var mBinding: FragmentWithdrawalBinding
    var mWithdrawalRedItem: RedBagInfo? = null
    var mWithdrawalCoinItem: RedBagInfo? = null
    private var options = emptyList<RedBagInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentWithdrawalBinding.inflate(inflater, container, false)
        mBinding.optionList.layoutManager = LinearLayoutManager(inflater.context)
        // Tapping the red bag selects it again instead of a coin option.
        mBinding.redBagCondition.setOnClickListener {
            mWithdrawalCoinItem = null
            updateWithdrawalBtn()
            mBinding.optionList.adapter?.notifyDataSetChanged()
        }
        mBinding.withdrawBtn.setOnClickListener { withdraw() }
        mBinding.getMoreCoinBtn.setOnClickListener { onGetMoreCoinClick(null) }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load()

    /** Reads the sign-in days, the coins, the red bag and the options from the back end. */
    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            TaskManager.refreshTasks()
            val data = try {
                Api.get("/withdrawal")
            } catch (e: CoinException) {
                null
            }
            if (data != null) {
                UserManager.setCoinBalance(data.getInt("coins"))
                UserManager.notifyUserChanged()
            }
            val items = data?.getJSONArray("items")
            options = (0 until (items?.length() ?: 0)).map { RedBagInfo.from(items!!.getJSONObject(it)) }
            mWithdrawalCoinItem = null
            val redBag = data?.optJSONObject("redBag")
            if (redBag != null) {
                RedBagConditionAction(this@WithdrawalFragment)(RedBagInfo.from(redBag))
            } else {
                mWithdrawalRedItem = null
                mBinding.redBagCondition.visibility = View.GONE
                updateWithdrawalBtn()
            }
            // The empty row asks for a reload once it is shown; an empty list that stays empty keeps it.
            if (options.isNotEmpty()) {
                mBinding.optionList.adapter = OptionAdapter()
            } else if (mBinding.optionList.adapter !is EmptyAdapter) {
                mBinding.optionList.adapter = EmptyAdapter { load() }
            }
        }
    }

    /** Enabled when a coin option or the red bag is selected; names the amount it withdraws. */
    fun updateWithdrawalBtn() {
        val item = mWithdrawalCoinItem ?: mWithdrawalRedItem
        mBinding.withdrawBtn.isEnabled = item != null
        mBinding.withdrawBtn.text = if (item == null) getString(R.string.withdraw)
        else getString(R.string.withdraw_amount, AppUtils.formatAmount(item.amount))
    }

    private fun withdraw() {
        val coinItem = mWithdrawalCoinItem
        val redItem = mWithdrawalRedItem
        viewLifecycleOwner.lifecycleScope.launch {
            if (coinItem != null) {
                suspendCancellableCoroutine<Result<WithdrawalCoinItem>> { Api.withdrawCoin(coinItem.id, CoinResultCallback(it)) }
                    .onSuccess { showWithdrawn(it.amount, RewardDialogActionHandler(this@WithdrawalFragment)) }
                    .onFailure { AppUtils.showToast(it.message) }
            } else if (redItem != null) {
                val result = suspendCancellableCoroutine<Result<Boolean>> { Api.withdrawRedBag(redItem.id, BooleanResultCallback(it)) }
                if (result.getOrNull() == true) {
                    showWithdrawn(redItem.amount, RealDialogActionHandler(this@WithdrawalFragment))
                } else {
                    AppUtils.showToast(result.exceptionOrNull()?.message ?: getString(R.string.withdraw_failed))
                }
            }
            load()
        }
    }

    private fun showWithdrawn(amount: Double, action: (RewardDialog) -> Unit) {
        RewardDialog(requireContext(), getString(R.string.withdrawn, AppUtils.formatAmount(amount)),
            getString(R.string.get_more_coins_tips), getString(R.string.get_more_coins), action).show()
    }

    /** Shows a reward video for the video task; onClosed runs when it closes. */
    fun onGetMoreCoinClick(onClosed: (() -> Unit)?) {
        val task = TaskManager.videoTask() ?: return AppUtils.showToast(R.string.failed_to_load_ad)
        AdManager.showRewardAd(requireActivity(), WithdrawalAdListener(onClosed, this, task))
    }

    private inner class OptionAdapter : RecyclerView.Adapter<BaseViewHolderWithBinding<ItemWithdrawalOptionBinding>>() {
        override fun getItemCount() = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BaseViewHolderWithBinding(ItemWithdrawalOptionBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: BaseViewHolderWithBinding<ItemWithdrawalOptionBinding>, position: Int) {
            val item = options[position]
            holder.binding.root.apply {
                text = getString(R.string.withdrawal_option, AppUtils.formatAmount(item.amount), AppUtils.formatBalance(item.requiredCoin))
                setBackgroundColor(if (item === mWithdrawalCoinItem) 0xFFFFE0B2.toInt() else Color.TRANSPARENT)
                setOnClickListener {
                    CoinItemSelectionAction(this@WithdrawalFragment)(item)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
