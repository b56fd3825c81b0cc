/*
 * Uploads the receipts that are still pending on the device, then archives them. Each start scans
 * the Receipts folder on external storage for .png files and looks each one up in ReceiptTable by
 * its name without the extension. When the stored entry's first pipe field matches that name, the
 * service starts a proUpload task with the stored picture string and the entry's fields. When the
 * server reply contains "00", the task may start a sendReceiptMail task, then deletes the table
 * entry, copies the PNG into the Archive folder and deletes the original. The receiptTable field
 * is opened by the scan and reused by every upload task's onPostExecute.
 */
package com.zalnetor;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.database.ReceiptTable;
import com.selneno.utils.SaveUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the pending receipt images from the Receipts folder, then archives
 * and deletes each one that was uploaded.
 */
public class MyServices extends Service {
	int count = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			try {
				// The folder scan and the database lookups run on the calling thread before this
				// method returns. Only the network calls run in background tasks. A file left in
				// the folder is picked up again on the next start.
				sendfilehere();
			} catch (Exception e) {
			}
			return super.onStartCommand(intent, flags, startId);
	}

	File receiptDir;
	String receiptPath;
	/**
	 * Opened in sendfilehere and shared with every proUpload started from that scan, which use it
	 * to delete their own entry after a successful upload.
	 */
	ReceiptTable receiptTable;

	public void sendfilehere() {
		try {
			receiptPath = (Environment.getExternalStorageDirectory()
					.toString() + "/" + "Receipts");
			receiptDir = new File(receiptPath);

			FilenameFilter pngFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".png");
				}
			};
			// If the Receipts folder does not exist, list returns null. The loop below then
			// throws, and the outer catch only prints the stack trace.
			String fileList[] = receiptDir.list(pngFilter);

			receiptTable = new ReceiptTable(this);
			receiptTable = receiptTable.open();

			// The only catch is outside this loop. Any exception on one file, such as a missing
			// entry or one with fewer than ten pipe fields, ends the scan for every file after it.
			for (int i = 0; i < fileList.length; i++) {

				// The key is the file name up to the first ".png", e.g. "123456.png" gives
				// "123456". The entry is a pipe-delimited record whose field 0 should equal that
				// key.
				String sinlgeEntry = receiptTable.getSinlgeEntry(fileList[i]
						.substring(0, fileList[i].indexOf(".png")));

				List<String> listOfRRNs = new ArrayList<String>();
				listOfRRNs
						.add(fileList[i].substring(0,
								fileList[i].indexOf(".png")));

				if (listOfRRNs.contains(sinlgeEntry.split("\\|")[0]
						.toString())) {
					Log.e("slip", "found");
					// What gets uploaded is the picture string stored in the table under the same
					// key, not the PNG bytes on disk. The file only marks the entry as pending and
					// is archived after success.
					String pictureString = receiptTable.getPictureString(fileList[i].substring(0,fileList[i].indexOf(".png"))); 
					// From Honeycomb on, plain execute runs tasks one at a time. The thread pool
					// executor lets the uploads for several files run at once. Field 7 of the
					// entry is not passed; the auth code comes from preferences instead. Field 0
					// is passed twice: as the RRN and as the key used later for cleanup.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new proUpload(
										pictureString,
										sinlgeEntry.split("\\|")[0].toString(), // RRN
										sinlgeEntry.split("\\|")[1].toString(), // email
										sinlgeEntry.split("\\|")[2].toString(), // MOB
										sinlgeEntry.split("\\|")[3].toString(), // TRANSACTION
										sinlgeEntry.split("\\|")[4].toString(), // AMOUNT
										sinlgeEntry.split("\\|")[5].toString(), // MERCHANT
																				// NAME
										sinlgeEntry.split("\\|")[6].toString(), // CARD
																				// NUMBER
										SaveUtils.getAuth("PREFERENCE", this,
												"AUTH", null), // AUTHCODE
										sinlgeEntry.split("\\|")[8].toString(), // CARD
																				// NAME
										sinlgeEntry.split("\\|")[9].toString(), // MERCHANT
																				// ID
										sinlgeEntry.split("\\|")[0].toString() // STRFILENAME
																				// WHICH
																				// WIL
																				// BE
																				// DELETED
																				// FROM
																				// DATABASE

								)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// Before Honeycomb, execute already runs tasks in parallel. The arguments
						// match the branch above.
						new proUpload(
										pictureString,
										sinlgeEntry.split("\\|")[0].toString(), // RRN
										sinlgeEntry.split("\\|")[1].toString(), // email
										sinlgeEntry.split("\\|")[2].toString(), // MOB
										sinlgeEntry.split("\\|")[3].toString(), // TRANSACTION
										sinlgeEntry.split("\\|")[4].toString(), // AMOUNT
										sinlgeEntry.split("\\|")[5].toString(), // MERCHANT
																				// NAME
										sinlgeEntry.split("\\|")[6].toString(), // CARD
																				// NUMBER
										SaveUtils.getAuth("PREFERENCE", this,
												"AUTH", null), // AUTHCODE
										sinlgeEntry.split("\\|")[8].toString(), // CARD
																				// NAME
										sinlgeEntry.split("\\|")[9].toString(), // MERCHANT
																				// ID
										sinlgeEntry.split("\\|")[0].toString() // STRFILENAME
																				// WHICH
																				// WIL
																				// BE
																				// DELETED
																				// FROM
																				// DATABASE

								).execute();
					}
				}else{
					Log.e("slip", "not found");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads one receipt. Each field keeps one argument for the background call and for the
	 * cleanup that follows. r_resp is set on the worker thread and read in onPostExecute on the
	 * main thread.
	 */
	private class proUpload extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		String r_resp = null, propic, rrn, email, phoneno, transaction, amount,
				merchant_name, cardno, authcode, card_name, merchant_id,
				strFileNameRRN;

		public proUpload(String propic, String rrn, String email, String phoneno,String transaction, 
				String amount, String merchant_name, String cardno, String authcode, String card_name,
				String merchant_id, String strFileNameRRN) {

			this.propic = propic;
			this.rrn = rrn;
			this.email = email;
			this.phoneno = phoneno;
			this.transaction = transaction;
			this.amount = amount;
			this.merchant_name = merchant_name;
			this.cardno = cardno;
			this.authcode = authcode;
			this.card_name = card_name;
			this.merchant_id = merchant_id;
			this.strFileNameRRN = strFileNameRRN;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient1 h1 = new HttpClient1();
			Log.e("PARAM : ", "rec");
			// The last argument names the server operation. The reply is kept for onPostExecute.
			r_resp = h1.getDataFromUrl(propic, rrn, email, phoneno,
					transaction, amount, merchant_name, cardno, authcode,
					card_name, merchant_id, "UploadFile");
			Log.e("uploade file Response: ", "> " + r_resp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A reply that contains "00" anywhere counts as success. Otherwise the table entry and
			// the PNG both stay, so the next scan retries them.
			if (r_resp.contains("00")) {
				// The mail task needs both email and phone to be non-null. Empty strings still
				// pass. The cleanup below runs whether or not a mail is sent and does not wait for
				// it.
				if( !(email == null) && !(phoneno == null) ){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new sendReceiptMail(rrn, email, phoneno, transaction,
								amount, merchant_name, cardno, authcode,
								card_name, merchant_id).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new sendReceiptMail(rrn, email, phoneno, transaction,
								amount, merchant_name, cardno, authcode,
								card_name, merchant_id).execute();
					}
				}else{
					Log.e("NO MAIL", "NO MAIL");
				}
								
				// strFileNameRRN is the entry's field 0, which matched the file name. This removes
				// the same row that the scan found.
				receiptTable.deleteEntry(strFileNameRRN);

				String strReceiptFilePathWithName = "/" + "Receipts" + "/"
						+ strFileNameRRN + ".png";
				String imageFileLocation = Environment
						.getExternalStorageDirectory()
						+ strReceiptFilePathWithName;
				// This must run before the delete below, because it reads the PNG from the same
				// path.
				saveFileToOtherFolder(imageFileLocation, strFileNameRRN
						+ ".png");

				File file = new File(imageFileLocation);
				file.delete();
			}
		}

	}
	
	
	/**
	 * Asks the server to mail the receipt. The reply is only logged and affects nothing else.
	 */
	private class sendReceiptMail extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		String r_resp = null, rrn, email, phoneno, transaction, amount,
				merchant_name, cardno, authcode, card_name, merchant_id;

		public sendReceiptMail(String rrn, String email, String phoneno,String transaction, 
				String amount, String merchant_name, String cardno, String authcode, String card_name,
				String merchant_id) {

			this.rrn = rrn;
			this.email = email;
			this.phoneno = phoneno;
			this.transaction = transaction;
			this.amount = amount;
			this.merchant_name = merchant_name;
			this.cardno = cardno;
			this.authcode = authcode;
			this.card_name = card_name;
			this.merchant_id = merchant_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient1 h1 = new HttpClient1();
			Log.e("PARAM : ", "rec");
			// Same call as the upload without the picture string. The last argument selects the
			// mail operation.
			r_resp = h1.getDataFromUrl(rrn, email, phoneno,
					transaction, amount, merchant_name, cardno, authcode,
					card_name, merchant_id, "sendReceiptMail");
			Log.e("mail sent: ", "> " + r_resp);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}


	/**
	 * Copies the file at the given path into the Archive folder on external storage under the
	 * given name, replacing any file of that name. mkdirs returns false instead of throwing when
	 * the folder already exists.
	 */
	private void saveFileToOtherFolder(String strReceiptFilePathWithName,
			String strFileNameRRNWithExtension) {

		try {
			String newFolder = "/Archive/";
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File myNewFolder = new File(extStorageDirectory + newFolder);
			try {
				myNewFolder.mkdirs();
			} catch (Exception e) {
			}

			File sourceLocation = new File(strReceiptFilePathWithName);
			File targetLocation = new File(myNewFolder,
					strFileNameRRNWithExtension);// create a file
			try {
				FileOutputStream out = new FileOutputStream(targetLocation);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				os.writeTo(out);
				try {
					targetLocation.createNewFile();
					FileOutputStream write = new FileOutputStream(
							targetLocation);
					write.write(os.toByteArray());
					write.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
			Log.v("sourceLocation: ", "" + sourceLocation);
			Log.v("targetLocation: ", "" + targetLocation);
			// Copies in 1 KB chunks until read returns -1 at end of file. A missing source is only
			// logged, and the caller still goes on to delete the original.
			if (sourceLocation.exists()) {
				InputStream in = new FileInputStream(sourceLocation);
				OutputStream out = new FileOutputStream(targetLocation);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				Log.v("YES", "Copy file successful.");
			} else {
				Log.v("NO", "Copy file failed. Source file missing.");
			}
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

}
