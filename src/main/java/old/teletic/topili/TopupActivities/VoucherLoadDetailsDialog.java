/*
 * Shows the vouchers of one loading batch in a self-built dialog and lets the user select, print
 * or share them. If the batch has not been fetched yet, the constructor starts an AsyncTask that
 * calls the server and parses vouchers, vendor balances and operator data. The task fills the
 * batch's voucher list and reports its status in a colored banner through runOnUiThread. The batch
 * object is mutated in place and marked as grabbed, so a later dialog for the same batch shows the
 * stored vouchers without a request.
 */
package old.teletic.topili.TopupActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.ConnectionDetector;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.OperatorJson;
import old.teletic.topili.ModelsFromJson.TransactionJson;
import old.teletic.topili.ModelsFromJson.Vendor;
import old.teletic.topili.ModelsFromJson.VoucherJson;
import old.teletic.topili.PrintingTest;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.session;
import old.teletic.topili.tools.Connection;

import org.json.JSONObject;

public class VoucherLoadDetailsDialog extends Dialog {
	Activity context;
	/**
	 * show and dismiss act on this inner dialog rather than on the Dialog this class extends, so
	 * every view is looked up in it.
	 */
	Dialog dialog = null;
	ListView vouchersListView;
	LinearLayout errorLayout;
	LinearLayout container;
	LinearLayout voucherOperations;
	Button printVouchers;
	Button shareVouchers;
	TpeLoadingDetails tpeLoadingDetails;
	TextView errorText;
	CheckBox checkAllVouchers;
	TextView generalInfo;

	VouchersListAdapter vouchersListAdapter;

	public VoucherLoadDetailsDialog(Activity ctx, String hist_json, final TpeLoadingDetails TLD) {
		super(ctx);
		tpeLoadingDetails = TLD;

		context = ctx;
		dialog = new Dialog(ctx);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.voucher_load_details_dialog);

		errorText=(TextView)dialog.findViewById(R.id.errorText);
		errorLayout=(LinearLayout)dialog.findViewById(R.id.errorLayout);
		container=(LinearLayout)dialog.findViewById(R.id.container);
		voucherOperations=(LinearLayout)dialog.findViewById(R.id.voucherOperations);
		printVouchers=(Button)dialog.findViewById(R.id.printVouchers);
		printVouchers.setOnClickListener(printSelectedVouchers());
		shareVouchers=(Button)dialog.findViewById(R.id.shareVouchers);
		shareVouchers.setOnClickListener(shareSelectedVouchers());
		checkAllVouchers=(CheckBox) dialog.findViewById(R.id.checkAllVouchers);
		checkAllVouchers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle rebuilds the serial-number selection from scratch; when checked,
				// each voucher of the batch is added to it and appended to the adapter's selected
				// list.
				vouchersListAdapter.selectedSerialNums.clear();
				if (isChecked){
					for (Voucher v:TLD.getVouchers()){
						vouchersListAdapter.selectedSerialNums.add(v.getSerialNumber());
						vouchersListAdapter.getSelectedVouchers().add(v);
					}
				}
				vouchersListAdapter.notifyDataSetChanged();
			}
		});
		vouchersListView = (ListView) dialog.findViewById(R.id.vouchersListViewHistory);
		generalInfo=(TextView) dialog.findViewById(R.id.generalInfo);
		generalInfo.setText(getGeneralInFoFromTLD(TLD));
		// Created before any fetch starts, so it shows the stored vouchers, or none, until the
		// fetch notifies it.
		vouchersListAdapter=new VouchersListAdapter(TLD.getVouchers(),context);
		vouchersListView.setAdapter(vouchersListAdapter);
		DatabaseHelper dbh = new DatabaseHelper(context);
		// Reads the configuration row with id 1 for the user, terminal and merchant ids; the batch
		// id is narrowed to int for the request.
		configuration config = dbh.get_Configuration(1);
		// Fetches only once per batch; an already fetched batch hides the banner and, when it
		// holds no vouchers, disables select-all, print and share.
		if(!TLD.isAlreadyGrabbed()) {
			sendAsyncVoucherOperation(context, config.getIdUser(), config.getID_TPE(), config.getID_COMMERCANT(), (int) TLD.getId_tld());
		}else{

			errorLayout.setVisibility(View.INVISIBLE);
			if (TLD.getVouchers().size()==0){
				checkAllVouchers.setEnabled(false);
				printVouchers.setEnabled(false);
				shareVouchers.setEnabled(false);
			}
		}



		TextView transactionDetails=(TextView)dialog.findViewById(R.id.transactionDetails);

	}
	private View.OnClickListener printSelectedVouchers(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PrintingTest receives the selection and batch through static fields, so they
				// must be set before startActivity.
				if(vouchersListAdapter.getSelectedVouchers().size()>0) {
					Intent i = new Intent(context, PrintingTest.class);
					PrintingTest.vouchers = vouchersListAdapter.getSelectedVouchers();
					PrintingTest.TLD   = tpeLoadingDetails;
					context.startActivity(i);
				}else{

					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"pas de vouchers sélectionnés!",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
	}
	private View.OnClickListener shareSelectedVouchers(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text starts with the product name and adds one numbered block per selected
				// voucher, counting from 1; two vouchers give the name line followed by "(1) SN:
				// ..." and "(2) SN: ..." blocks.
				String all=tpeLoadingDetails.getName_product()+"\n";
				int i=1;
				if(vouchersListAdapter.getSelectedVouchers().size()>0) {
					for (Voucher v1 : vouchersListAdapter.getSelectedVouchers()) {
						all = all + v1.getShareFormat(i) + "\n";
						i++;
					}
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, all);
					sendIntent.setType("text/plain");
					// Sent as plain text through the system chooser so the user picks the
					// receiving app.
					context.startActivity(Intent.createChooser(sendIntent, "envoyer via ..."));
				}else{

					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"pas de vouchers sélectionnés!",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
	}
	/**
	 * Builds the French summary shown at the top from the batch's voucher count, date, operator
	 * and product.
	 */
	private String getGeneralInFoFromTLD(TpeLoadingDetails tld){

		return "Cher client, vous avez téléchargé "+tld.getNb_voucher()+" vouchers\n"+"le: "+tld.getDate_trans()+"\n"+"Opérateur: "+tld.getOperator()+"\n"+"Produit: "+tld.getName_product();
	}
	@Override
	public void show() {
		// Skips showing when no activity was given.
		if (context != null)
			dialog.show();
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}


	/**
	 * Wraps sendVoucherOperation in a local AsyncTask so network and database work stay off the UI
	 * thread. The returned "SS" is only logged on completion, and the ids are captured by the
	 * local class and passed unchanged.
	 */
	public void sendAsyncVoucherOperation(Activity context1,int idUser,int idTpe,int idVendor,int idVoucher) {
		final Activity ctx = context1;
		class GetDataJSON extends AsyncTask<String, Void, String> {

			Context context;

			public GetDataJSON(Context context){
				this.context = context;
			}

			@Override
			protected String doInBackground(String... params) {
				sendVoucherOperation(ctx,idUser,idTpe,idVendor,idVoucher);
				return "SS";
			}

			@Override
			protected void onPreExecute() {
				Log.d("voucherHistory grabber", "start");
			}


			@Override
			protected void onPostExecute(String result) {

				Log.d("voucherHistory grabber", "end");

			}
		}
		GetDataJSON g = new GetDataJSON(context);
		g.execute();
	}

	/**
	 * Runs on the AsyncTask thread, so every view change goes through runOnUiThread. Steps in
	 * order: device connectivity, then HTTP reachability of the host, then the GET request.
	 */
	private void sendVoucherOperation(final Activity context,int idUser,int idTpe,int idVendor,int idVoucher) {
		DatabaseHelper dbh = new DatabaseHelper(context);
		List<session> sessions = dbh.getAllSessions();
		// Stays empty when no session is stored, so the authorization header then carries only
		// "Bearer ".
		String accessToken="";

		if(sessions.size()>0)
			accessToken=sessions.get(0).getACCESS_TOKEN();

		boolean isConnected = new ConnectionDetector(context).isConnectingToInternet(context);
		Log.d("connection","true "+Utilitaire.host+":"+Utilitaire.port);
		if (!isConnected){

			// Without a network the request is skipped and the banner turns red.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					errorLayout.setBackgroundColor(Color.RED);
					errorText.setText("veuillez vérifier votre connexion internet!");
				}
			});


		}else{

			// Checks that the host answers over HTTP within 5000 ms before sending; otherwise the
			// banner reports the server as unreachable.
			if (Utilitaire.isReachableByHttp(Utilitaire.host,Integer.valueOf(Utilitaire.port),5000)) {


				// Lifts StrictMode limits for this thread before the network calls that follow.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

				Log.d("adress binder", new ConnectionDetector(context).Get_adresse_binder(Utilitaire.host1,Utilitaire.host2,"","",Utilitaire.port1,Utilitaire.port2));
				Connection connexion = new Connection();
				// The URL ends with the batch id, so the server answers with the vouchers of that
				// loading.
				String message = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/voucher/commande/send/server/"+idVoucher;
				Map<String, String> params = new HashMap<String, String>();
				// The request carries a hashed device id as a parameter and the session token as
				// bearer authorization.
				params.put("device", Utilitaire.hashId(context));
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("authorization", "Bearer "+accessToken);
				headers.put("accept", "application/json");
				headers.put("accept-encoding", "gzip, deflate");
				headers.put("accept-language", "en-US,en;q=0.8");


				Map<String, String> readRecharges = connexion.sendGetRequest(context, message, params, headers);

				Log.d("resultTLDOperation",readRecharges.toString());

				// The connection result reports its status under MSG and the response body under
				// CONTENT.
				if (readRecharges.get("MSG").equals("OK")) {

					Log.d("command (vouchers)",readRecharges.get("CONTENT"));

					try {
						// If a key is missing or mapping fails, the catch only prints the trace,
						// leaving the banner as it was and the batch not flagged as grabbed.
						JSONObject object = new JSONObject(readRecharges.get("CONTENT"));


						ObjectMapper objectMapper = new ObjectMapper();
						VoucherJson[] vouchers = objectMapper.readValue(object.getJSONArray("vouchers").toString().getBytes(), VoucherJson[].class);
						Vendor vendor = objectMapper.readValue(object.getJSONObject("vendor").toString().getBytes(), Vendor.class);
						OperatorJson operator = objectMapper.readValue(object.getJSONObject("operator").toString().getBytes(), OperatorJson.class);
						TransactionJson transaction = objectMapper.readValue(object.getJSONObject("transaction").toString().getBytes(), TransactionJson.class);
						String msg = object.getString("msg");

						Log.d("vouchers length",vouchers.length+"");
						Log.d("vendor clear",vendor.toString());
						Log.d("operator clear",operator.toString());
						Log.d("transaction clear",transaction.toString());
						Log.d("message clear",msg);

						// Copies the vendor balances from the response into the global vendor
						// info.
						double globalAccount = vendor.getGlobalAccount();
						double commissionAccount = vendor.getCommissionAccount();
						GlobalVariables.vendorInfo.setGlobalAccount(globalAccount);
						GlobalVariables.vendorInfo.setCommissionAccount(commissionAccount);
						tpeLoadingDetails.setRecharge_instruction(operator.getRechargeInstruction());
						List<Voucher> vchs=new ArrayList<Voucher>();
						for(int ind=0;ind<vouchers.length;ind++) {
							VoucherJson vj = vouchers[ind];
							// The logo is set inside the loop, so with zero vouchers the batch
							// logo is left unchanged.
							tpeLoadingDetails.setLogoLink(operator.getLogo());
							// Each voucher takes the batch id as id_tld, which is what getTLD
							// matches on; owner and image come from the voucher's distributor, and
							// its id goes through intValue.
							vchs.add(new Voucher(vj.getIdVoucher().intValue(),vj.getSerialNumber(), vj.getRechargeCode(), vj.getExpirationDate(), idVoucher,vj.getDistributor().getName(),vj.getDistributor().getLogo()));
						}
						// No vouchers means nothing to select, so the buttons are disabled on the
						// UI thread.
						if (vouchers.length==0){
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									checkAllVouchers.setEnabled(false);
									printVouchers.setEnabled(false);
									shareVouchers.setEnabled(false);
								}
							});
						}
						// Clears and refills the list in place rather than replacing it, then
						// flags the batch as grabbed so the next dialog skips the request.
						tpeLoadingDetails.getVouchers().clear();
						tpeLoadingDetails.getVouchers().addAll(vchs);
						tpeLoadingDetails.setAlreadyGrabbed(true);
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								vouchersListAdapter.notifyDataSetChanged();
								errorLayout.setBackgroundColor(Color.GREEN);
								errorText.setTextColor(Color.parseColor("#000000"));
								errorText.setText("opération terminée!");

								// Fades the banner over 2000 ms and then hides it; its alpha stays
								// at 0 afterwards.
								errorLayout.animate().alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {

										errorLayout.setVisibility(View.INVISIBLE);
									}
								});

							}
						});

					} catch (Exception ex) {
						ex.printStackTrace();
					}


				}else  if (readRecharges.get("MSG").equals("CONNEXION_ABORT")) {
					// For a CONNEXION_ABORT status the banner asks the user to retry later.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setText("veuillez réessayer plus tard SVP!");
						}
					});

				}else  if (readRecharges.get("MSG").toUpperCase().equals("NO_INTERNET") || (readRecharges.get("MSG").toUpperCase().equals("NO_SERVER"))) {

					// NO_INTERNET and NO_SERVER are compared in upper case, so any letter case
					// matches.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setText("veuillez vérifier votre connexion internet!");
						}
					});
				}else{
					// Any other status, such as an expired session, ends in a short toast instead
					// of the banner.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"erreur inconnue ou session expirée",Toast.LENGTH_SHORT).show();
						}
					});
				}


			}else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorLayout.setBackgroundColor(Color.RED);
						errorText.setText("connexion au serveur impossible!");
					}
				});

			}

		}

	}


}
