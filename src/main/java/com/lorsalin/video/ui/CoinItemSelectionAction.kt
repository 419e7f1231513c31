/*
 * A function object that stores the chosen RedBagInfo as the fragment's withdrawal coin item, then
 * refreshes the fragment's withdrawal button.
 */
package com.lorsalin.video.ui

import withdrawalmodel.RedBagInfo

class CoinItemSelectionAction(
    private val fragment: WithdrawalFragment
) : (RedBagInfo) -> Unit {

    override fun invoke(item: RedBagInfo) {
        onCoinItemSelected(item)
    }

    private fun onCoinItemSelected(item: RedBagInfo) {
        fragment.mWithdrawalCoinItem = item
        fragment.updateWithdrawalBtn()
    }
}
