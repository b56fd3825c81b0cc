/*
 * Builds the drawer's fixed menu data. getInfo maps each group title to its child labels.
 * getChildImage maps integer keys to drawable-id lists in the same order as those labels: 0
 * Reports, 1 Admin, 2 Reprint, 3 Transactions, 4 DMT, 5 Rewards, 6 Prepaid, and 7 to 10 null. Both
 * return a HashMap, which has no set order, so neither one fixes the order of the groups. Neither
 * method uses its Context argument.
 */
package com.zalnetor;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawerDataProviders {
	public static HashMap<String, List<String>> getInfo(Context context) {
		// Keys are group titles; each value lists that group's child labels in display order.
		HashMap<String, List<String>> ProgramCatgegory = new HashMap<>();
		List<String> Transaction = new ArrayList<>();
		List<String> Reports = new ArrayList<>();
		List<String> DMT = new ArrayList<>();
		List<String> Reprint = new ArrayList<>();
		List<String> Admin = new ArrayList<>();
		List<String> Rewards = new ArrayList<>();
		List<String> Prepaid = new ArrayList<>();

		// Each label list must keep the same length and order as its icon list in getChildImage,
		// where items are matched by position.
		Transaction.add("Void");
		Transaction.add("Tip-Adjustment");
		Transaction.add("Pre-auth Sale");
		Transaction.add("Pre-auth Completion");

		Rewards.add("Program");
		Rewards.add("Issuance");
		Rewards.add("Balance Enquiry");
		Rewards.add("Awards");
		Rewards.add("Program Linkage");

		Prepaid.add("Issuance");
		Prepaid.add("TopUp");
		Prepaid.add("Withdrawal");
		Prepaid.add("Balance Enquiry");
		
		DMT.add("DMT-Transaction");
		DMT.add("DMT-Sender");
		DMT.add("DMT-Beneficiary");


		Reports.add("Transaction Details Report");
		Reports.add("Transaction Summary");

		Reprint.add("Last Receipt");
		Reprint.add("Any receipt");

		Admin.add("Additional Data Label");
		Admin.add("Clear Reversal");

		ProgramCatgegory.put("Reports", Reports);
		ProgramCatgegory.put("Admin", Admin);
		ProgramCatgegory.put("Reprint", Reprint);
		ProgramCatgegory.put("Transactions", Transaction);
		ProgramCatgegory.put("DMT", DMT);
		ProgramCatgegory.put("Rewards", Rewards);
		ProgramCatgegory.put("Prepaid", Prepaid);
		// These four groups have no children and map to null rather than to an empty list.
		ProgramCatgegory.put("Sale", null);
		ProgramCatgegory.put("MiniAtm", null);
		ProgramCatgegory.put("Settlement", null);
		ProgramCatgegory.put("Refund", null);

		return ProgramCatgegory;
	}

	public static HashMap<Integer, List<Integer>> getChildImage(Context context) {
		List<Integer> saleImage = new ArrayList<Integer>();
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);
		saleImage.add(R.drawable.sale);

		// Keys are integers rather than titles, so a caller has to supply the key for each group.
		HashMap<Integer, List<Integer>> ProgramCatgegory = new HashMap<>();
		List<Integer> Transaction = new ArrayList<>();
		List<Integer> Reports = new ArrayList<>();
		List<Integer> DMT = new ArrayList<>();
		List<Integer> Reprint = new ArrayList<>();
		List<Integer> Admin = new ArrayList<>();
		List<Integer> Rewards = new ArrayList<>();
		List<Integer> Prepaid = new ArrayList<>();

		// One icon per Transactions label: Void, Tip-Adjustment, Pre-auth Sale, Pre-auth
		// Completion.
		Transaction.add(R.drawable.void_logo);
		Transaction.add(R.drawable.topup_while);
		Transaction.add(R.drawable.sale);
		Transaction.add(R.drawable.sale);
		
		Rewards.add(R.drawable.programdefinition_white);
		Rewards.add(R.drawable.cardissuance_white);
		Rewards.add(R.drawable.balanceenquiryl_white);
		Rewards.add(R.drawable.awards_white);
		Rewards.add(R.drawable.programlinkage_white);

		Prepaid.add(R.drawable.cardissuance_white);
		Prepaid.add(R.drawable.topup_while);
		Prepaid.add(R.drawable.withdrawwl_white);
		Prepaid.add(R.drawable.balanceenquiryl_white);

		DMT.add(R.drawable.transaction_white);
		DMT.add(R.drawable.sender_white);
		DMT.add(R.drawable.beneficiary_white);

		Reports.add(R.drawable.batch_summary);
		Reports.add(R.drawable.batch_summary);

		Reprint.add(R.drawable.batch_summary);
		Reprint.add(R.drawable.batch_summary);

		Admin.add(R.drawable.batch_summary);
		Admin.add(R.drawable.clear_reversal_mpos);
		
		// Key order matches the order in which getInfo puts its titles, from Reports through
		// Prepaid.
		ProgramCatgegory.put(0, Reports);
		ProgramCatgegory.put(1, Admin);
		ProgramCatgegory.put(2, Reprint);
		ProgramCatgegory.put(3, Transaction);
		ProgramCatgegory.put(4, DMT);
		ProgramCatgegory.put(5, Rewards);
		ProgramCatgegory.put(6, Prepaid);
		// Keys 7 to 10 line up with the four childless groups.
		ProgramCatgegory.put(7, null);
		ProgramCatgegory.put(8, null);
		ProgramCatgegory.put(9, null);
		ProgramCatgegory.put(10, null);

		return ProgramCatgegory;
	}
}
