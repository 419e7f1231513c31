package rewardmodel

/** A coin withdrawal the back end made: the cash amount, the coins it took and the balance left. */
class WithdrawalCoinItem(val id: Int, val amount: Double, val coin: Int, val balance: Int)
