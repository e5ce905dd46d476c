package old.teletic.topili.TopupActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import old.ContactsAutoCompleteAdapter;
import old.teletic.Utilitaire;
import old.teletic.topili.ChangePasswordDialog;
import old.teletic.topili.ConnectionDetector;
import old.teletic.topili.ContactsActivity;
import old.teletic.topili.CustomDialogCardCode;
import old.teletic.topili.GpsTools;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.InformationDialog;
import old.teletic.topili.LoginActivity;
import old.teletic.topili.MenuAdapter;
import old.teletic.topili.ModelsFromJson.ContactJson;
import old.teletic.topili.ModelsFromJson.OperatorJson;
import old.teletic.topili.ModelsFromJson.ResultTopupSend;
import old.teletic.topili.ModelsFromJson.TransactionJson;
import old.teletic.topili.ModelsFromJson.Vendor;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.ModelsFromJson.VoucherJson;
import old.teletic.topili.NotificationsActivity;
import old.teletic.topili.OperatorOfferActivity;
import old.teletic.topili.PrintingTest;
import old.teletic.topili.ProductChoiceActivity;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.ads.AdResponse;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.model.AccountPerProduct;
import old.teletic.topili.model.OfferOptions;
import old.teletic.topili.model.Versement;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.produit;
import old.teletic.topili.model.session;
import old.teletic.topili.model.topUp;
import old.teletic.topili.model.user;
import old.teletic.topili.parser.JSONParser;
import old.teletic.topili.parser.Json_Model;
import old.teletic.topili.tools.Connection;
import old.teletic.topili.tools.MyCurrencyTextWatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUp extends Activity {

	/**
	 * Checking it rebuilds the adapter's selection from every voucher in listVouchers. It stays
	 * disabled until a voucher command returns at least one voucher, and each new command disables
	 * it again in its pre step.
	 */
	public static CheckBox checkAllVouchers ;

	/**
	 * Made visible in onCreate and onResume when the stored user has CONFIRMATION_USR equal to 1.
	 * The send button then requires the code typed in codeConfirmation to equal the user's stored
	 * code. Nothing here hides it again once it is shown.
	 */
	public static LinearLayout confirmationLayout;
	/**
	 * Holds the amount behind a six-character "DZD   " prefix. The send path drops the first six
	 * characters and strips commas and spaces, so "DZD   1,500" is sent as "1500". Text written
	 * without that prefix would lose real digits at that step.
	 */
	public static EditText montant; 
	public static ContactsAutoCompleteAdapter contactsAutoCompleteAdapter;
	static AdResponse  currentShownAD;
	/**
	 * Reloaded from user row 0 in onCreate, in onResume and on each send click. Because it is
	 * static, the last read is shared by every TopUp instance.
	 */
	static user user ;

	/**
	 * The top-up most recently recorded as pending. A new send compares itself against it to
	 * decide whether to offer a retry, and a definite server answer sets it to null. Because it is
	 * static, a newly opened TopUp still sees the pending operation.
	 */
	public static topUp lastFailedTopupOperation;
	String productId;
	/**
	 * Request code for OperatorOfferActivity. onActivityResult matches on it to read the extras
	 * "offerId" and "offerName".
	 */
	public final int OFFER_REQUEST = 10;
	/**
	 * Request code for ContactsActivity. onActivityResult matches on it to read the extras
	 * "contactPhone" and "contactName".
	 */
	public final int CONTACT_REQUEST =60;
	/**
	 * Products on offer for the current number or voucher operator. It is cleared and refilled
	 * from the database on every number edit, tab change and operator button, and its first entry
	 * becomes the default offer whose id goes into offerId.
	 */
	public static ArrayList<produit> productsList = new ArrayList<produit>();
	/**
	 * Either "topup" or "voucher", set when the tab changes and when an operator button is
	 * pressed. onActivityResult uses it to choose where it starts reading the parts of an offer
	 * name split on "_".
	 */
	public static String listType ="topup";
	/**
	 * Category names passed to getProductsByOperatorCategory. Top-up offers are the products of
	 * the recharge and bill-payment categories appended in that order.
	 */
	private static String TAG_TOPUP_RECHARGEMENT="Montant";
	private static String TAG_TOPUP_PAYEMENT_FACTURE="TOPUP_PF";
	private static String TAG_TOPUP_CATEGORIE="TOPUP_CATEGORIE";


	/**
	 * Operator names chosen from the phone number prefix in afterTextChanged and onActivityResult.
	 * They are also the operator filter for the product lookups, so they must match the names
	 * stored with the products.
	 */
	private static String TAG_OPERATEUR_OOREDOO = "Ooredoo";
	private static String TAG_OPERATEUR_DJEZZY= "Djezzy";
	private static String TAG_OPERATEUR_MOBILIS= "Mobilis";
	/**
	 * Status strings for topUp records. A new operation is stored with TAG_STATUS_NONVALIDE, and
	 * only an operation still in that status can be matched for a retry.
	 */
	public static  String TAG_STATUS_SUCCES = "Terminé";
	public static String TAG_STATUS_ECHEC="Annulé";
	public static String TAG_STATUS_NONVALIDE="En instance";
	public static String TAG_STATUS_A_VERIFIER="A vérifier";
	/**
	 * Category name that selects voucher products in every lookup made by the voucher tab.
	 */
	String TAG_VOUCHER="Quantite";

	Button sendVoucherCommand ;
	LinearLayout adTopupBannerLayout;
	ImageView adImageContent;
	ListView vouchersListView ;
	/**
	 * Operator names for the voucher tab. One button is built per entry on the first switch to
	 * that tab, and each button's id is its index in this list.
	 */
	public static List<String> operators = new ArrayList<String>();
	/**
	 * Copied from configuration row 1 in onCreate. Id_tpe goes into the versement validation URL
	 * as idTpe.
	 */
	public int Id_vendor  ;
	public int Id_tpe ;
	public String Conf_url;
	/**
	 * Result of the last internet check. It shares its name with the tools.Connection class, but
	 * Java resolves the name by context, so "Connection connection = new Connection()" below still
	 * refers to the class.
	 */
	boolean Connection ;


	/**
	 * Disabled in a top-up task's pre step. It is enabled again in the post step, or at once if
	 * the wait dialog is cancelled.
	 */
	Button Envoyer;
	ListView lv2;
	/**
	 * Details of the last voucher command, built by sendVoucherOperation after a successful reply.
	 * The share and print buttons read it, and they are enabled only after such a reply.
	 */
	TpeLoadingDetails TLD;

	// Current type of dialog
	int dialogType;


	/**
	 * Set to each top-up category in turn just before the lookup that uses it, so after a lookup
	 * it holds the bill-payment category.
	 */
	public String TOPUP_CATEGORIE;
	DatabaseHelper databaseHelper;
	TabHost host;

	Button printVouchers;
	Button shareVouchers;
	LinearLayout errorLayout;
	TextView errorText;
	/**
	 * Shows the balance formatted by separationParMilliers with " DA". A tap opens
	 * ProductChoiceActivity for a result; a long press reloads the balance from the server.
	 */
	TextView montantTotal;
	TextView montantCommission;
	TextView userInfo;
	//used to know the position of the currently shown ad
	public static int [] currentIndex = new int [] {-1} ;

	/**
	 * Shared by every AsyncTask here, and each pre step replaces it. When tasks overlap, a post
	 * step dismisses whichever wait dialog was created last.
	 */
	ProgressDialog dialogWait;
	/**
	 * Default shared preferences. The history button writes "from" before opening TopUpHistory,
	 * and AsyncReset writes "reset".
	 */
	SharedPreferences perfs;

	SharedPreferences.Editor editor;

	Typeface font;
	DrawerLayout drawerLayout; 
	//bd
	DatabaseHelper db;

	// la connexion avec le serveur
	public JSONParser jParser ;
	/**
	 * Reply of the last versement validation. It is parsed as a JSON array, and the "response"
	 * field of its first object decides the outcome.
	 */
	JSONArray validationResponse;
	// result d'une operation 
	public JSONObject jsonResponse;
	// La class qui va contenir les données
	configuration con ;
	// declaration d'une object json
	Json_Model m;
	/**
	 * One dialog reused for every top-up result. Each post step rebuilds its content with
	 * CustomDialog and rewires the static InformationDialog buttons, so handlers from an earlier
	 * result never stay attached.
	 */
	InformationDialog vg ;

	/**
	 * Cleared after every send attempt whether or not the code matched, so each send needs the
	 * code typed again.
	 */
	TextView codeConfirmation;


	/**
	 * Result header written by sendTopupOperation. The post step picks the dialog from it:
	 * "RetryLastOp" gets forcer/vérifier, "NON VALIDE" gets plus-tard/vérifier, and any other
	 * non-null value gets a plain OK dialog.
	 */
	public String textHeader; 

	/**
	 * Body of the result dialog. When actionRequired is set it instead carries the raw server
	 * message, which offersChoice parses for options.
	 */
	public String serverResultMessage = "";
	public String  serverResultNumber="";
	/**
	 * Base URL of the top-up request: the send endpoint for a new operation, or the check/client/
	 * endpoint, to which a check appends idCmdInServer before the query string.
	 */
	public String topupServlet="";
	/**
	 * Operator taken from the number prefix, or "AUCUN" when no known prefix matches; the product
	 * lookups receive the same value.
	 */
	private String TAG_OPERATEUR="AUCUN";
	/**
	 * Operator of the highlighted voucher button. On the first visit to the voucher tab it is the
	 * first entry of operators.
	 */
	String selectedOperator = "";
	/**
	 * Buttons are created only while this list is empty, so they are built once, on the first
	 * switch to the voucher tab, and reused after that.
	 */
	List<Button>operatorButtons= new ArrayList<Button>();
	/**
	 * Vouchers of the last command. The list adapter was given this same list, so it is cleared
	 * and refilled in place rather than replaced, and a notifyDataSetChanged call follows each
	 * change.
	 */
	static List<Voucher> listVouchers = new ArrayList<Voucher>();

	VouchersListAdapter vouchersListAdapter = null;
	TextView operateur;
	TextView contactName;

	/**
	 * Command id sent as idOperation, or placed in the URL path of a check. A new top-up sets it,
	 * a pending top-up sets it when a retry is offered, and a voucher command sets it, so a check
	 * uses whichever of these ran last.
	 */
	long idCmdInServer;
	LinearLayout operatorsLayout;
	EditText nbVouchers;
	Button offre;
	/**
	 * Set when a failure message carries options between braces. The post step then calls
	 * offersChoice instead of showing a result dialog, and clears the flag.
	 */
	boolean actionRequired = false;
	/**
	 * Versements whose status is "NOT_OK", reloaded by versementValidationSignature. The send
	 * button refuses to start a top-up while this list is not empty.
	 */
	public List<Versement> versements = new LinkedList<Versement>();
	
	AutoCompleteTextView numTel ;

	/**
	 * The chooser dialog shown most recently, shared by the versement list and the offer option
	 * list.
	 */
	AlertDialog dialog;
	/**
	 * Check state of each listed versement, handed to the multi-choice list. Each reload makes a
	 * new array of false values, so checks never carry over from an earlier list.
	 */
	boolean[] checkedItems ;
	boolean[] checkedItemsOffer ;

	long topUpID;
	public List<OfferOptions> offerOptions = new LinkedList<OfferOptions>();

	/**
	 * Indices of versements the user selected, stored as Integer objects. drawList removes the
	 * indices whose box is unchecked before showing the list, and VALIDER starts one validation
	 * for each index still present.
	 */
	ArrayList mSelectedItems = new ArrayList();
	ArrayList mSelectedItemsOffer = new ArrayList();

	final String notValidResponse =  "Réseau perturbé! Veuillez vérifier la transaction dans l'historique en cliquant sur les deux flèches. Si le problème persiste, Veuillez contacter le support sur 0555.00.00.01";

	/**
	 * True while a retry decision is pending. It stops a new operation from being recorded and
	 * stops any request from being sent. Only the two buttons of the retry dialog set it back to
	 * false.
	 */
	boolean reexecuteLastCmd=false;


	Activity thisActivity=this;


	/**
	 * Number digits grouped with spaces by the number watcher, without the leading 0 that the
	 * watcher adds when it writes the text back.
	 */
	String currentNumTel;

	/**
	 * Paints every tab grey with black text, then paints the current tab white. Each indicator is
	 * cast to a LinearLayout whose second child is a TextView, so another indicator layout would
	 * fail at that cast.
	 */
	public void setTabColor(TabHost tabhost) {

		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) tabhost.getTabWidget().getChildAt(i);
			ImageView iv = (ImageView) ll.getChildAt(0);
			TextView tv = (TextView) ll.getChildAt(1);

			tv.setTextColor(Color.parseColor("#000000"));// unselected tab
		}

		for(int i = 0; i < tabhost.getTabWidget().getChildCount(); i++)
		{
			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#d9d9d9")); // unselected
		}

		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#ffffff")); // selected

	}

	/**
	 * Starts a new ad loader for this screen when ads are enabled, resetting the shown-ad index to
	 * -1. It then reloads the user so the confirmation row appears whenever the stored user
	 * requires a code.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(GlobalVariables.showADs)
		{
			GlobalVariables.currentActivity="TOPUP";
			currentIndex[0]=-1;
			GlobalVariables.loadAdTask  = new LoadAdTask(TopUp.this, adImageContent,0,"TOPUP",currentIndex);

			// From Honeycomb on, execute() runs AsyncTasks one after another on a single thread,
			// so the thread pool executor keeps the ad loader from waiting behind a send or a
			// validation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				GlobalVariables.loadAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				GlobalVariables.loadAdTask.execute();

			Log.d("topup","resumed" );
		}

		try {
			user = db.getUserByID(0);
			if(user.getCONFIRMATION_USR()==1)
				confirmationLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Cancels and drops the loader started in onResume, so at most one ad loader exists while this
	 * screen is in the foreground.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		if(GlobalVariables.showADs)
		{
			GlobalVariables.loadAdTask.cancel(true);
			GlobalVariables.loadAdTask=null;
			currentIndex[0]=-1;
			Log.d("topup","paused" );
		}
	}

	/**
	 * Builds the whole screen. It reads configuration row 1 and user row 0, sets up both tabs and
	 * the side menu, the offer buttons, and the number and amount fields with their watchers.
	 * Envoyer checks, in this order, pending versements, number length, amount, product and
	 * confirmation code before it calls sendAsyncTopupOperation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up);
		// Must come before the user lookup below; onResume also reads db, and it runs after
		// onCreate.
		db = new DatabaseHelper(getApplicationContext());
		codeConfirmation = (TextView) findViewById(R.id.codeConfirmation);
		confirmationLayout = (LinearLayout) findViewById(R.id.confirmationLayout);
		// A missing or unreadable user is only logged, and the confirmation row keeps its layout
		// visibility.
		try {
			user = db.getUserByID(0);
			
			if(user.getCONFIRMATION_USR()==1)
				confirmationLayout.setVisibility(View.VISIBLE);
			Log.d("user", user.getUSERNAME()+", "+user.getCONFIRMATION_USR());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		adTopupBannerLayout = (LinearLayout) findViewById(R.id.adTopupBannerLayout);
		if(!GlobalVariables.showADs)
			adTopupBannerLayout.setVisibility(View.GONE);
		adImageContent = (ImageView) findViewById(R.id.adImageContent);

		GlobalVariables.currentActivity="topup";

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		lv2 = (ListView)findViewById(R.id.menuOnLine);
		offre =(Button)findViewById(R.id.choixOffre);
		// Holds the chosen product id as text. The send handlers read it, and an empty text means
		// that no product is chosen.
		offerId = (TextView) findViewById(R.id.offerId);

		/*Configuration des tab*/
		host = (TabHost)findViewById(R.id.tabHost);
		// setup() is required before addTab when the TabHost is found by id instead of being
		// hosted by a TabActivity.
		host.setup();

		//Tab 1
		TabSpec spec = host.newTabSpec("topup");
		spec.setContent(R.id.tab1);
		spec.setIndicator("topup");
		host.addTab(spec);

		//Tab 2
		TabSpec spec3 = host.newTabSpec("voucher");
		spec3.setContent(R.id.tab2);
		spec3.setIndicator("voucher");
		host.addTab(spec3);
		setTabColor(host);

		// initialiser les composantes de l'interfacce 
		contactName = (TextView)findViewById(R.id.contactName);
		operatorsLayout = (LinearLayout)findViewById(R.id.operatorsLayout);
		sendVoucherCommand = (Button)findViewById(R.id.sendVoucherCommand);
		nbVouchers = (EditText)findViewById(R.id.nbVouchers);
		vouchersListView= (ListView)findViewById(R.id.vouchersListView);
		errorLayout = (LinearLayout)findViewById(R.id.errorLayout);
		errorText = (TextView)findViewById(R.id.errorText);
		con = db.get_Configuration(1);
		userInfo = (TextView) findViewById(R.id.userInfo);
		userInfo.setText("Nom commerçant : "+con.getName_vendor()+"\n\n"
				+ "Id commerçant : "+con.getID_COMMERCANT()+"\n\n"
				+"Version de l'app : 3.03"
				);
		
		checkAllVouchers = (CheckBox)findViewById(R.id.checkAllVouchers);
		shareVouchers = (Button)findViewById(R.id.shareVouchers);
		printVouchers = (Button)findViewById(R.id.printVouchers);
		printVouchers.setOnClickListener(printSelectedVouchers());
		// The adapter receives the static listVouchers itself, which is why later code only clears
		// and refills that list.
		vouchersListAdapter = new VouchersListAdapter(listVouchers, this);
		vouchersListView.setAdapter(vouchersListAdapter);
		shareVouchers.setOnClickListener(shareSelectedVouchers());

		// The serial set is cleared first. When the box is checked it is refilled with every
		// voucher and each voucher is also added to getSelectedVouchers; unchecking leaves the
		// serial set empty.
		checkAllVouchers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vouchersListAdapter.selectedSerialNums.clear();
				if(isChecked)
				{
					for(Voucher v : listVouchers)
					{
						vouchersListAdapter.selectedSerialNums.add(v.getSerialNumber());
						vouchersListAdapter.getSelectedVouchers().add(v);
					}
				}
				vouchersListAdapter.notifyDataSetChanged();
			}
		});
		// Voucher actions stay disabled until a command returns vouchers.
		checkAllVouchers.setEnabled(false);
		printVouchers.setEnabled(false);
		shareVouchers.setEnabled(false);
		// Needs a chosen offer and a count. The offer id and the count are both parsed as
		// integers, and configuration row 1 supplies the user, terminal and merchant ids at the
		// moment of the click.
		sendVoucherCommand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(offerId.getText().equals("")){
					voucherOffre.setError("veuillez choisir une offre");
					Toast.makeText(v.getContext(), "veuillez choisir une offre", Toast.LENGTH_SHORT).show();
				}
				else
				{
					nbVouchers.setError(null);
					if(nbVouchers.getText().toString().length()==0)
					{
						nbVouchers.setError("spécifiez le nombre SVP!");
					}
					else
					{
						configuration configInfo = db.get_Configuration(1);

						sendAsyncVoucherOperation(TopUp.this,configInfo.getIdUser(),configInfo.getID_TPE(), configInfo.getID_COMMERCANT(), Integer.valueOf(offerId.getText().toString()),Integer.parseInt(nbVouchers.getText().toString()));
					}
				}
			}
		});

		// Every tab switch clears the offer, number, amount and product list. The voucher tab then
		// builds its operator buttons once and loads the selected operator's products; any other
		// tab only sets listType back to "topup".
		host.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				offerId.setText(""); 
				offre.setVisibility(View.INVISIBLE);
				// Setting the number text runs the number watcher, which rewrites the field and
				// re-evaluates the operator and offer.
				numTel.setText("");
				montant.setText("DZD   0");
				productsList.clear();
				setTabColor(host);

				if(tabId.toLowerCase().equals("voucher"))
				{
					LinearLayout ll = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setLayoutParams(params);

					// The build runs only on the first visit. Later visits reuse the buttons and
					// keep the operator chosen last.
					if(operatorButtons.size()==0){
						for(int j=0; j<operators.size(); j++){

							final Button btnTag = new Button(getApplicationContext());
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							btnTag.setLayoutParams(params2);
							btnTag.setText(operators.get(j));
							btnTag.setId(j);
							operatorButtons.add(btnTag);

							// The first operator starts highlighted, and its first voucher product
							// is preset as the offer.
							if(j==0)
							{
								Log.d("j", j+"");

								selectedOperator = operators.get(j);
								productsList.clear();
								productsList.addAll(db.getProductsByOperatorCategory(selectedOperator,TAG_VOUCHER));
								if(productsList.size() >0){
									voucherOffre.setEnabled(true);
									String[] part2 =  productsList.get(0).getNAME_PRODUIT().split("_"); 
									String product="";

									for(int k=1;k<part2.length; k++){

										product+=" "+part2[k];
									}

									voucherOffre.setText(productsList.get(0).getNAME_PRODUIT() );
									offerId.setText(productsList.get(0).getID_PRODUIT()+"");
								}
								else
								{
									voucherOffre.setEnabled(false);
									voucherOffre.setText("pas de produits pour cet opérateur");
									offerId.setText("");
									offre.setText("");
								}
								btnTag.setBackgroundColor(getResources().getColor(R.color.orange));
								btnTag.setTextColor(getResources().getColor(R.color.textDarkGray));
							}
							else{
								btnTag.setBackgroundColor(getResources().getColor(R.color.lightgray));
								btnTag.setTextColor(Color.parseColor("#ffffff"));
							}
							// Highlights only this button, then reloads the voucher products for
							// its operator and presets the first one, just as the first visit
							// does.
							btnTag.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {


									clearButtonsColors();
									btnTag.setBackgroundColor(getResources().getColor(R.color.orange));
									btnTag.setTextColor(getResources().getColor(R.color.textDarkGray));
									selectedOperator =btnTag.getText().toString();
									productsList.clear();
									productsList.addAll(db.getProductsByOperatorCategory(selectedOperator,TAG_VOUCHER));
									listType ="voucher";
									if(productsList.size() >0){
										voucherOffre.setEnabled(true);
										String[] part2 =  productsList.get(0).getNAME_PRODUIT().split("_");
										String product="";

										for(int k=1;k<part2.length; k++){

											product+=" "+part2[k];
										}


										voucherOffre.setText(productsList.get(0).getNAME_PRODUIT() );
										offerId.setText(productsList.get(0).getID_PRODUIT()+"");
									}
									else
									{
										voucherOffre.setEnabled(false);
										voucherOffre.setText("pas de produits pour cet opérateur");
										offerId.setText("");
										offre.setText("");
									}

								}
							});

							ll.addView(btnTag);
						}
						operatorsLayout.addView(ll);
					}

					// Runs on every visit to the voucher tab, after the buttons exist, so the
					// product list matches selectedOperator even when the buttons were built on an
					// earlier visit.
					productsList.clear();
					productsList.addAll(db.getProductsByOperatorCategory(selectedOperator,TAG_VOUCHER));
					listType ="voucher";
					if(productsList.size() >0){


						String[] part2 =  productsList.get(0).getNAME_PRODUIT().split("_");
						String product="";

						for(int k=1;k<part2.length; k++){

							product+=" "+part2[k];
						}


						voucherOffre.setText(productsList.get(0).getNAME_PRODUIT() );
						offerId.setText(productsList.get(0).getID_PRODUIT()+"");
						// offre is hidden on this tab, but its text is what the long press on
						// voucherOffre shows in a toast.
						offre.setText(productsList.get(0).getNAME_PRODUIT());

					}else
					{
						voucherOffre.setText("pas de produits pour cet opérateur");
						offerId.setText("");
						offre.setText("");
					}

					for(produit p:productsList ){
						Log.d("voucher prod ", p.getNAME_PRODUIT()+" , "+ p.getID_PRODUIT());
					}
				}
				else
				{
					listType ="topup";
				}
			}
		});
		// menu items list in order of their position
		ArrayList<String> list = new ArrayList<String>();
		// Labels and icons share indices, and the click handler's switch relies on this order, so
		// any entry added here needs a matching case.
		ArrayList<Integer> icons = new ArrayList<Integer>();


		list.add("Actualier le solde");
		icons.add(R.drawable.regenerate_code);

		list.add("Recharger une carte");
		icons.add(R.drawable.add_orange);

		list.add("Paramètres");
		icons.add(R.drawable.parameters);

		list.add("À propos");
		icons.add(R.drawable.info);

		list.add("Prix d'achat");
		icons.add(R.drawable.transfer);

		list.add("Notifications");
		icons.add(R.drawable.bell);

		list.add("Se déconnecter");
		icons.add(R.drawable.logout);


		MenuAdapter adapter = new MenuAdapter(this, list, icons);
		lv2.setAdapter(adapter);
		registerForContextMenu(lv2);
		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				switch (position) {
				case 0: 
					//update account from server menu item
					AsyncSoldRefresh(TopUp.this);
					break;

				case 1: 
					//recharge by card code
					new CustomDialogCardCode(TopUp.this,"","").show();
					break;

				case 2: 
					new ChangePasswordDialog(TopUp.this).show();
					break;

				case 3: 
					InformationDialog vg = new InformationDialog(getApplicationContext());
					vg.CustomDialog(TopUp.this, "À propos", "Identifiant du client: "
							+con.getID_COMMERCANT()+"\n"+"Nom du client: "+con.getName_vendor()+"\n"
							+"Identifiant de l'appareil: "+con.getID_TPE()+"\n"+"Version de l'app: 3.03\nsupport(1): 0555.00.00.01\nsupport(2): 0555.00.00.02\nsupport(3): "
							+ "0555.00.00.03\n", -30);
					vg.setPositiveButton("OK",new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							vg.dismiss();
						}
					});
					vg.show();

					break;

				case 4: 
					//purchase price menu item
					Intent intent = new Intent(TopUp.this, OfferPriceActivity.class);
					startActivity(intent);

					break;

				case 5: 
					//Notifications
					Intent intent2 = new Intent(TopUp.this, NotificationsActivity.class);
					startActivity(intent2);
					
					break;

				case 6 : 
					disconnect();
					break;

				default:
					break;
				}

				// The drawer closes after every choice, including the ones that open another
				// screen.
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});

		perfs = PreferenceManager.getDefaultSharedPreferences(this);

		editor = perfs.edit();

		vg=new InformationDialog(this);

		// Configuration row 1 is read again into con here, replacing the copy read earlier. It
		// supplies the terminal and merchant ids, and later it is the object whose balance is
		// updated and saved after each send.
		DatabaseHelper bd = new DatabaseHelper(getApplicationContext());
		con = bd.get_Configuration(1);

		Id_tpe = con.getID_TPE() ;
		Id_vendor  = con.getID_COMMERCANT() ;
		// The chosen offer comes back through onActivityResult under OFFER_REQUEST.
		offre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopUp.this, OperatorOfferActivity.class);
				startActivityForResult(intent, OFFER_REQUEST);
			}
		});

		// Returning true consumes the long press, so no click follows it. The toast shows the full
		// offer name, which may not fit on the button.
		offre.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(v.getContext(), offre.getText().toString(),Toast.LENGTH_SHORT).show();
				return true;
			}

		});

		voucherOffre = (Button) findViewById(R.id.voucherOffre);
		voucherOffre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopUp.this, OperatorOfferActivity.class);
				startActivityForResult(intent, OFFER_REQUEST);
			}
		});
		// Stays disabled until the voucher tab finds products for the selected operator.
		voucherOffre.setEnabled(false);
		voucherOffre.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(v.getContext(), offre.getText().toString(),Toast.LENGTH_SHORT).show();
				return true;
			}

		});


		Log.d("offreId", ""+offerId.getText());
		// Checks for unvalidated versements as soon as the screen opens, and shows the chooser if
		// any exist.
		versementValidationSignature();
		//browse contact button
		Button browseContact = (Button) findViewById(R.id.browseContact);
		browseContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ContactsActivity.class);
				TopUp.this.startActivityForResult(intent, CONTACT_REQUEST);
				
			}
		});
		
		Button histo =(Button)findViewById(R.id.historique);
		// Records "from" as "topUp" for the history screen, then finishes this screen after
		// starting it.
		histo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				editor.putString("from", "topUp");
				editor.commit();
				Intent intent = new Intent(getApplicationContext(),TopUpHistory.class);
				startActivity(intent);
				finish();
			}
		});
		//button totals
		Button btnTotals =(Button)findViewById(R.id.totals);
		btnTotals.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TotalsDialog(TopUp.this).show();
			}
		});

		Button rech =(Button)findViewById(R.id.giftCard);


		DatabaseHelper dbb = new DatabaseHelper(getApplicationContext());

		font = Typeface.createFromAsset(getAssets(),   
				"DS-DIGIB.TTF");  
		// The send handler below captures this config, so top-ups use the user, terminal and
		// merchant ids from this read.
		configuration config = dbb.get_Configuration(1);

		montantTotal = (TextView)findViewById(R.id.montantTotale);
		montantTotal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "appuyer longement pout actualiser le sole", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), ProductChoiceActivity.class);
				startActivityForResult(intent, 2);
			}
		});

		montantTotal.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AsyncSoldRefresh(TopUp.this);
				return false;
			}
		});
		montantCommission = (TextView)findViewById(R.id.montantCommission);


		Utilitaire util = new Utilitaire();

		Log.d("mmmmm ", ""+config.getCurrentSolde().replace(",", "."));
		// Commas in the stored balance become dots before formatting, so "1500,50" is passed on as
		// "1500.50".
		montantTotal.setText(Utilitaire.separationParMilliers(config.getCurrentSolde().replace(",",".")) + " DA");
		montantCommission.setText(Utilitaire.separationParMilliers(config.getCurrentCommission().replace(",",".")) + " DA");

		rech.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new CustomDialogCardCode(TopUp.this,"","").show();
					}
				}
				);

		Button tools =(Button)findViewById(R.id.tool);
		tools.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
				else
					drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});


		numTel=(AutoCompleteTextView) findViewById(R.id.NumeroDeTel);
		contactsAutoCompleteAdapter = new ContactsAutoCompleteAdapter(TopUp.this, GlobalVariables.contacts);
		// Suggestions from GlobalVariables.contacts appear after one typed character.
		numTel.setThreshold(1);
		numTel.setAdapter(contactsAutoCompleteAdapter);

		montant = (EditText) findViewById(R.id.Montant);
		// The watcher formats the amount as it is typed; the send path depends on the "DZD   "
		// prefix that this field holds.
		montant.addTextChangedListener(new MyCurrencyTextWatcher(montant));
		// set DZD in montant
		montant.setText("DZD   0");

		operateur = (TextView)findViewById(R.id.operateur);    

		histo.setVisibility(View.VISIBLE);




		// Le curseur est toujours à la fin
		numTel.setSelection(numTel.getText().length(), numTel.getText().length());

		numTel.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		numTel.requestFocus();
		numTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Le curseur est toujours à la fin
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());

			}
		});
		// Reformats the number on every edit, then works out the operator, the contact name, the
		// default offer and its amount. It removes itself before calling setText and adds itself
		// back at the end, because setText would otherwise call this method again.
		numTel.addTextChangedListener(new TextWatcher() {

			@Override

			public void afterTextChanged(Editable s) {
				contactName.setText("numéro de telephone");

				// replace les espaces avant de separer par l'utilitaire
				String numTelReplaceSpace = numTel.getText().toString().replace(" ", "");
				// A 0 is put in front before grouping and again when the text is set. When the
				// result then starts with "00", every "00" in the text is replaced by "0".
				currentNumTel = util.separationParCentaines("0"+numTelReplaceSpace, ' ');


				numTel.removeTextChangedListener(this);
				// Le curseur est toujours à la fin
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());
				//mettre le numero avec separateur
				numTel.setText("0"+currentNumTel);


				if(numTel.getText().toString().startsWith("00"))
					numTel.setText(numTel.getText().toString().replace("00", "0"));


				// The operator comes from the first two characters: 05, 06 and 07 each map to one
				// operator, and anything else maps to "AUCUN".
				if (numTel.getText().toString().startsWith("05"))
				{
					TAG_OPERATEUR = TAG_OPERATEUR_OOREDOO;
					operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
				}

				else if (numTel.getText().toString().startsWith("06"))
				{
					TAG_OPERATEUR =TAG_OPERATEUR_MOBILIS;
					operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
				}

				else if (numTel.getText().toString().startsWith("07"))
				{
					TAG_OPERATEUR = TAG_OPERATEUR_DJEZZY;
					operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
				}
				else
				{
					TAG_OPERATEUR = "AUCUN";
					operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
				}		



				// reset montant and move focus to it once the number is complete
				if(numTel.getText().toString().length() == 14)
				{
					// A complete number is 14 characters including the grouping spaces, the same
					// length the send button requires. The contact lookup uses the number without
					// spaces.
					ContactJson contact  = GlobalVariables.getContactByPhoneNum(numTel.getText().toString().replace(" ",""));
					String name = "numéro de telephone";
					if(contact!=null)
						name = contact.getFullName();
					contactName.setText(name);
					montant.setText("DZD   0");

					Log.d("setting amount pos to", ""+(montant.getText().toString().length() -3)+"");
					// The cursor goes three characters before the end: in "DZD   0", of length 7,
					// that is index 4, inside the prefix spaces.
					montant.setSelection(montant.getText().toString().length() -3,montant.getText().toString().length() -3);
					montant.requestFocus();
				}

				//integration offre internet
				if(numTel.getText().toString().length() >= 2)
				{
					DatabaseHelper DB = new DatabaseHelper(getApplicationContext());
					productsList.clear();
					// Recharge products are appended first and bill-payment products after them,
					// before the reordering below.
					TOPUP_CATEGORIE =TAG_TOPUP_RECHARGEMENT;
					productsList.addAll(DB.getProductsByOperatorCategory(TAG_OPERATEUR,TOPUP_CATEGORIE));
					TOPUP_CATEGORIE =TAG_TOPUP_PAYEMENT_FACTURE;
					productsList.addAll(DB.getProductsByOperatorCategory(TAG_OPERATEUR,TOPUP_CATEGORIE));

					Log.e("ProdSize",""+productsList.size());
					DB.close();

					//products ending with storm, arsselli or flexy are moved to the first position
					if(productsList != null)
					{
						if(productsList.size()!=0){
							
							for(int i =0; i<productsList.size(); i++)
							{
								Log.d("product::: ", productsList.get(i).getNAME_PRODUIT());
								if(productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("storm")
										||productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("arsselli")
										||productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("flexy"))
								{
									// Each match moves to index 0 and the scan goes on, so a later
									// match ends up ahead of an earlier one: [X, S1, Y, S2]
									// becomes [S1, X, Y, S2] and then [S2, S1, X, Y].
									productsList.add(0,productsList.get(i));
									productsList.remove(i+1);
									Log.d("product----0 ", productsList.get(i).getNAME_PRODUIT());
								}
							}

							// The first product becomes the default offer, and the send button
							// reads its id from offerId.
							offerId.setText(String.valueOf(productsList.get(0).getID_PRODUIT()));

							offre.setVisibility(View.VISIBLE);


							// A product with no fixed amount leaves the field editable and keeps
							// the text. Otherwise the amount is written and the field locked, so
							// an amount of 500 shows as "DZD   500".
							if(productsList.get(0).getMONTANT() == null || productsList.get(0).getMONTANT().equals(0))
							{
								montant.setEnabled(true);
							}
							else
							{
								montant.setText("DZD   "+productsList.get(0).getMONTANT());
								montant.setEnabled(false);
								Log.d("montant",montant.getText().toString());
							}

							String[] part2 =  productsList.get(0).getNAME_PRODUIT().split("_"); 
							String product="";
							for(int k=3;k<part2.length; k++){
								product+=" "+part2[k];
							}

							offre.setText(productsList.get(0).getNAME_PRODUIT());

						}
						else 
						{
							offerId.setText("");	
							offre.setVisibility(View.GONE);

						}

					}
					else
					{

						offerId.setText("");
						offre.setVisibility(View.GONE);
					}

				}
				else 
				{
					// Below two characters no operator is known, so the offer is cleared and
					// hidden.
					if(numTel.getText().toString().length() < 2)
					{
						offerId.setText("");
						offre.setVisibility(View.GONE);
					}

				}
				// Added back only after all of the setText calls above, so none of them runs this
				// watcher again.
				numTel.addTextChangedListener(this);
				// Le curseur est toujours à la fin
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());
			}

			@Override

			public void beforeTextChanged(CharSequence s, int start, int count,

					int after) {

			}

			@Override

			public void onTextChanged(CharSequence s, int start, int before,

					int count) {

			}

		});


		montant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				montant.selectAll();
			}
		});

		Envoyer =(Button)findViewById(R.id.Envoyer);
		// versementValidationSignature runs first. If any versement is still unvalidated, its
		// chooser is shown and nothing is sent until the list is empty.
		Envoyer.setOnClickListener(new OnClickListener() {
			@Override

			public void onClick(View view) 
			{

				versementValidationSignature();

				if(versements != null && versements.size() > 0)
				{
					return;
				}
				else if(numTel.getText().toString().length() != 14)
					Toast.makeText(TopUp.this,"Veuillez vérifier le numéro de téléphone ", Toast.LENGTH_SHORT).show();

				else if(montant.getText().toString().equals("DZD   0") 
						|| montant.getText().toString().equals(""))
				{
					Toast.makeText(TopUp.this,"Veuillez reverifier le solde à envoyer", Toast.LENGTH_SHORT).show();
				}
				else
				{

					boolean continueExecution=false;
					boolean wrongCode=false;

					databaseHelper = new DatabaseHelper(TopUp.this);

					// An empty offer id means no product was found for this number, which the
					// toast reports as a product not assigned to the merchant.
					if(!offerId.getText().toString().equals(""))
					{
						Log.e("prod",""+offerId.getText().toString());

						try {
							user = databaseHelper.getUserByID(0);
							if(user != null)
								Log.e("user",user+", "+user.getCONFIRMATION_USR());

							if(user != null && user.getCONFIRMATION_USR()==1)
							{
								// The typed code must equal the stored user code exactly; no
								// trimming or case folding is done.
								if(!codeConfirmation.getText().toString().equals(user.getCODE()))
								{
									wrongCode=true;
								}
								else 
								{
									continueExecution=true;
								}
							}
							else
								continueExecution=true;
						} catch (Exception e) {
							// the operation is not sent when the user can't be read
							e.printStackTrace();
						}

						if(wrongCode)
						{
							try {
								codeConfirmation.setError("code erroné");
								Toast.makeText(getApplicationContext(), "veuillez vérifier votre code de confirmation", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}


						// The amount is the text after the six-character prefix with commas and
						// spaces removed. The number goes with its spaces and is cleaned later,
						// and false marks a new send rather than a check.
						if(continueExecution)
							sendAsyncTopupOperation(TopUp.this,config.getIdUser(),String.valueOf(config.getID_TPE()),String.valueOf(config.getID_COMMERCANT()),
									String.valueOf(offerId.getText().toString()),numTel.getText().toString(),
									montant.getText().toString().substring(6, montant.getText().length()).replace(",", "").replace(" ", ""),false);
						
						// Runs whether or not a send started, so each attempt needs the code
						// entered again.
						codeConfirmation.setText("");
						codeConfirmation.setError(null);
						databaseHelper.close();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Ce produit n'est pas affecté à ce commerçant", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// Posting the selection lets the focus change finish first, so the cursor ends up after
		// the last digit.
		numTel.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(final View view, final boolean focused){
				if(focused){
					numTel.post(new Runnable(){
						@Override
						public void run(){
							numTel.setSelection(numTel.getText().length());
						}
					});
				}
			}
		});
	}
	/**
	 * Builds plain text with the last command's product name on the first line, then one line per
	 * selected voucher numbered from 1, and passes it to the system share chooser.
	 */
	private OnClickListener shareSelectedVouchers() {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				String shareFormatVouchers = TLD.getName_product()+"\n";
				if(vouchersListAdapter.getSelectedVouchers().size()>0)
				{
					int i =1;
					for(Voucher v : vouchersListAdapter.getSelectedVouchers())
					{
						shareFormatVouchers+=v.getShareFormat(i)+"\n";
						i++;
					}
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareFormatVouchers);
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, "envoyer via ..."));
				}
				else
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "pas de vouchers sélectionnés!", Toast.LENGTH_SHORT).show();
						}
					});		
				}

			}
		};
	}
	/**
	 * PrintingTest receives the selection and TLD through its static fields. They are set before
	 * startActivity so the new screen finds them when it starts.
	 */
	private OnClickListener printSelectedVouchers() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(vouchersListAdapter.getSelectedVouchers().size()>0)
				{
					Intent intent = new Intent(TopUp.this, PrintingTest.class);
					PrintingTest.vouchers= vouchersListAdapter.getSelectedVouchers();
					PrintingTest.TLD = TLD;
					startActivity(intent);
				}
				else
				{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(TopUp.this, "pas de vouchers sélectionnés!", Toast.LENGTH_SHORT).show();
						}
					});		
				}
				
			}
		};
	}

	private void clearButtonsColors() {

		for(Button b :operatorButtons)
		{
			b.setBackgroundColor(getResources().getColor(R.color.lightgray));
			b.setTextColor(Color.parseColor("#ffffff"));
		}

	}



	//validation d'un versement sous forme de thread

	public void versementConfirmationSender(final Activity ctx,Versement versement)  
	{
		// Runs on a background thread through asyncVersementConfirmationSender. It asks the server
		// to validate one versement by its transaction id and the terminal id. On response "2" or
		// "6" the versement is marked "OK" in the database and removed from versements; any other
		// response, an unreadable reply or an unreachable server is reported in a toast.
		new DatabaseHelper(ctx).get_Configuration(1).getCurrentSolde();

		m = new Json_Model();
		jParser = new JSONParser();
		ConnectionDetector cd = new ConnectionDetector(ctx);
		Connection = cd.isConnectingToInternet(ctx);

		// A 20 second HTTP probe runs before the request; the one below uses 3 seconds.
		if(Utilitaire.isReachableByHttp(Utilitaire.host,Integer.valueOf(Utilitaire.port),20000))
		{
			// Lifts StrictMode checks for the calling thread, which would otherwise reject network
			// access made on the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// The version query parameter is the same fixed value that the screen shows.
			Conf_url = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/front/TransactionCuponValidation?idOperation="+versement.getId_trans_versement()+"&idTpe="+Id_tpe+"&version=3.03";
			Log.d("url ",Conf_url);
			if (Utilitaire.isReachableByHttp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000) == true) {

				try {
					validationResponse = new JSONArray(jParser.getJSONFromUrl(Conf_url));
					Log.e("validating versement",validationResponse.toString());

					String response=validationResponse.getJSONObject(0).getString("response");

					// Responses "2" and "6" both count as validated.
					if(response.equals("2") || response.equals("6"))
					{
						DatabaseHelper db = new DatabaseHelper(this);
						Log.d("dev", versement.getId_trans_versement()+" is being updated");

						versement.setStatus("OK");
						db.UpdateVersement(versement);

						db.close();
						serverResultMessage = "2";

						// Removing the validated versement is how the final toast knows that none
						// remain. The validations are separate AsyncTasks, which execute() runs
						// one after another.
						versements.remove(versement);
						if(versements.size()==0)// just to notify the user that all versments were validated
						{
							ctx.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(TopUp.this, "validation(s) terminée(s) ", Toast.LENGTH_SHORT).show();
									
								}
							});
						}
					}
					else 
					{
						ctx.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ctx, "Erreur n° : " + response, Toast.LENGTH_SHORT).show();
								
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ctx.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ctx, "Erreur ,Serveur :",Toast.LENGTH_SHORT).show();
							
						}
					});
					
					// When the reply is not a JSON array, the raw text is fetched again and its
					// first character read: '0' means the terminal is unknown and '1' means a
					// wrong parameter. An empty reply adds nothing to the error shown above.
					String rep = jParser.getstringOFromUrl(Conf_url);
					char lenght = rep.isEmpty() ? ' ' : rep.charAt(0);
					if (lenght == '0')
					{
						//erreur pour le Tpe --> non instancié ==> parametrage
						ctx.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ctx, "Tpe inexistant",Toast.LENGTH_SHORT).show();
								
							}
						});
					}
					if (lenght == '1') 
					{
						//erreur pour le parametre du serveur
						ctx.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ctx, "Parametre faux",Toast.LENGTH_SHORT).show();
								
							}
						});
						
					}
				}
			}
			else
			{
				ctx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ctx,"Connexion au serveur impossible, veuillez vérifier vos paramètres",Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		}
		else
		{
			ctx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(ctx,"Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
					
				}
			});
			
		}
	}

	/**
	 * Moves versementConfirmationSender off the UI thread. The task returns "OK" whatever the
	 * outcome, and its pre and post steps do nothing.
	 */
	public void asyncVersementConfirmationSender(final Activity ctx,final Versement versement)
	{
		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context context) {
				this.context = context;
			}

			@Override
			protected String doInBackground(String... params) {
				versementConfirmationSender(ctx,versement);
				return "OK";
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onPostExecute(String result) {


			}
		}
		new GetDataJSON(ctx).execute();    
	}


	/**
	 * Reloads the "NOT_OK" versements, resets their check array and shows the chooser on the UI
	 * thread when any exist. It is called on create, on each send click, at the start of each send
	 * and after each top-up, so the chooser can appear several times.
	 */
	public void versementValidationSignature()
	{   
		DatabaseHelper db = new DatabaseHelper(this);
		versements = db.Get_VersementByStatus("NOT_OK");
		
		checkedItems = new boolean[versements.size()];
		Log.d("Versement non validé", versements.size()+"");
		for(int i =0; i< versements.size(); i++)
		{
			checkedItems[i] = false;
			Log.d("Versement non validé", versements.get(i).getId_trans_versement()+"");
		}
		 
		// The dialog is built on the UI thread: the sends call this from their background task.
		if(versements.size()>0)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					drawList(versements,checkedItems,mSelectedItems);
				}
			});
	}


	/**
	 * Parses options out of the server message and shows them for a choice when there is at least
	 * one. Each entry of checkedItemsOffer is set to true.
	 */
	public void offersChoice(String response)
	{   
		offerOptions= getListOfOptionsFromResponse(response);
		checkedItemsOffer = new boolean[offerOptions.size()];
		Log.d("detected offers", offerOptions.size()+"");
		for(int i =0; i< offerOptions.size(); i++)
		{
			Log.d("** drawing", "offerOption: "+i+": "+offerOptions.get(i));

			checkedItemsOffer[i] = true;
		}

		if(offerOptions.size()>0)
		{
			Log.d("** drawing", "offerOptions: "+offerOptions);

			drawListOfOptions(offerOptions,checkedItemsOffer,mSelectedItemsOffer);
		}
	}

	/**
	 * Reads the text from the first "{" up to, but not including, the first "}". Text holding the
	 * service marker is split on commas, and field 6 gives the amount of a single option named by
	 * the whole text. Otherwise options are split on "&" and then on commas, and options with two
	 * fields or fewer are skipped. For "{a,A,500,x&b,B,900,y}" this gives (A, 500, x) and (B, 900,
	 * y).
	 */
	private List<OfferOptions> getListOfOptionsFromResponse(String response) {
		List<OfferOptions> offerOptions = new ArrayList<OfferOptions>();
		if(response.contains("{")&&response.contains("}"))
		{
			String optionsPart = response.substring(response.indexOf("{"), response.indexOf("}"));
			if(optionsPart.contains("Service SABBAQLI")){

				String[]spliting =  optionsPart.split(",");
				Double amount = Double.parseDouble(spliting[6]);
				offerOptions.add(new OfferOptions(optionsPart, amount.toString(),null));
			}
			else
			{
				Log.d("optionsPart", optionsPart);

				String[]options = optionsPart.split("&");
				for(String option : options )
				{
					String[] optionParts = option.split(",");
					if(optionParts.length>2)
					{
						OfferOptions offerOp = new OfferOptions(optionParts[1], optionParts[2],optionParts[3]);
						offerOptions.add(offerOp);
					}
				}}

		}
		return offerOptions;
	}






	/**
	 * Does the work of one top-up on a background thread and leaves the outcome in textHeader,
	 * serverResultMessage and dialogType for the post step. A new send either matches a pending
	 * operation and stops to offer a retry, or records a new pending topUp and posts it. A check
	 * sends a GET for idCmdInServer. The server reply updates balance, commission and the stored
	 * configuration, and its id, 1 to 6, sets the result.
	 */
	public void sendTopupOperation(Activity ctx,int userId, String Id_tpe,String Id_vendor,String Id_pro,String phone_number,String amount,String debtSabbaqli,boolean reessayable)
	{  
		Utilitaire util = new Utilitaire();
		m = new Json_Model();
		jParser = new JSONParser();

		// on verifie les messages non validés
		versementValidationSignature();

		DatabaseHelper dataB = new DatabaseHelper(ctx);
		// Information sessions
		String accesToken="";
		int idSessionInServer = 0;

		// Only the first stored session supplies the token and the session id. With no session the
		// token is empty and the session id is 0, so command ids are just the counter, below 1000.
		List<session> allSessions = dataB.getAllSessions();
		if(allSessions.size()>0)
		{
			accesToken = allSessions.get(0).getACCESS_TOKEN();
			idSessionInServer= allSessions.get(0).getIdSessionInServer();
			Log.d("*** idSession *** ", idSessionInServer+"");

		}

		ConnectionDetector cd = new ConnectionDetector(ctx); 
		
		Connection = cd.isConnectingToInternet(ctx);
		Log.d("connection","true "+Utilitaire.host+":"+Utilitaire.port);

		// Without internet nothing is recorded and nothing is sent.
		if(!Connection){
			serverResultMessage="Veillez vérifier votre connexion internet SVP!";
			dialogType = -10;
			textHeader = "ECHÈC";

		}
		else if(Utilitaire.isReachableByHttp(Utilitaire.host, Integer.valueOf(Utilitaire.port),5000))
		{
			Log.d("connection to server","true");

			// This local shadows the static field. The static field is read into it at the start
			// and written back explicitly through TopUp.lastFailedTopupOperation.
			topUp lastFailedTopupOperation;

			if(!reessayable) {

				lastFailedTopupOperation = TopUp.lastFailedTopupOperation;
				if(lastFailedTopupOperation!=null)
				{
					// It counts as a match when the number is the same ignoring spaces, the
					// product id is the same and the status is still pending; "0512 34 56 78"
					// matches a stored "0512345678".
					Log.d("lastTopup", phone_number+" = "+lastFailedTopupOperation.getPhoneNumber()+":"+lastFailedTopupOperation.getStatuTopup()
					+"\n"+Integer.parseInt(Id_pro)+" = " +lastFailedTopupOperation.getIdProduct() +"\n"+lastFailedTopupOperation.getStatuTopup()
					+" = "+ TAG_STATUS_NONVALIDE);

					Log.d("comparing", phone_number.replace(" ", "").equals(lastFailedTopupOperation.getPhoneNumber().replace(" ", "")) +"\n"
							+ (Integer.parseInt(Id_pro) == lastFailedTopupOperation.getIdProduct().intValue())+"\n"
							+ lastFailedTopupOperation.getStatuTopup().equals(TAG_STATUS_NONVALIDE)+"\n");

					// same phone number and product as an operation that was not finished: ask the user what to do
					if(phone_number.replace(" ", "").equals(lastFailedTopupOperation.getPhoneNumber().replace(" ", ""))
							&& Integer.parseInt(Id_pro) == lastFailedTopupOperation.getIdProduct().intValue()
							&& lastFailedTopupOperation.getStatuTopup().equals(TAG_STATUS_NONVALIDE))
					{
						Log.d("lastTopup","we're here");
						reexecuteLastCmd = true;
						// vérifier checks the pending command, also from a TopUp opened anew.
						idCmdInServer = lastFailedTopupOperation.getID_CMD_IN_SERVER();
						textHeader = "RetryLastOp";
						dialogType = -40;
						serverResultMessage = "une opération avec les memes infos: \nclient: "+lastFailedTopupOperation.getPhoneNumber()
								+"\noffre: "+lastFailedTopupOperation.getNAMEPRODUCT()
								+"\n n'était pas terminée, veuillez choisir une action";
					}
					else
					{
						// A pending operation that does not match is dropped from this local only;
						// the static field keeps it until the new operation recorded below
						// replaces it.
						lastFailedTopupOperation = null;
					}
				}

				if(!reexecuteLastCmd)
				{
					// the operation is stored with TAG_STATUS_NONVALIDE until the server answers
					Log.d("lastTopup", "null :( ");
					// Integer.valueOf needs a plain integer string. The callers have already
					// removed spaces and commas, so "1,500" arrives here as "1500".
					lastFailedTopupOperation = new topUp(0, Integer.valueOf(Id_pro), Integer.valueOf(amount), "", TAG_STATUS_NONVALIDE, phone_number, "", 0L);
					// The database row id becomes the topUp's own id before the command id is
					// derived.
					topUpID = dataB.addTopup(lastFailedTopupOperation);
					lastFailedTopupOperation.setIdTopup((int) topUpID);
					Log.d("adding topup", ""+topUpID);
					DatabaseHelper.nbOperations++;
					// The server-side command id packs the session and the operation counter that
					// voucher orders use too: session 42 at its 17th operation gives 42017. The
					// limit check below stops at 999. A later "vérifier" request appends
					// whatever idCmdInServer holds to the check/client/ URL, so this field has to
					// describe the command being checked.
					idCmdInServer = idSessionInServer*1000+DatabaseHelper.nbOperations;
					lastFailedTopupOperation.setID_CMD_IN_SERVER(idCmdInServer);
					dataB.update_Topup(lastFailedTopupOperation);
					Log.d("*** topupID *** ", lastFailedTopupOperation.getIdTopup()+","+lastFailedTopupOperation.getID_CMD_IN_SERVER());
					TopUp.lastFailedTopupOperation = lastFailedTopupOperation;
					Log.d("laaaaaaaaaast op added ", ""+TopUp.lastFailedTopupOperation.getIdTopup());
				}
				dataB.close();

				topupServlet = Utilitaire.host.toString()+":"+Utilitaire.port.toString() + "/oauth2_resource/topup/send";
				
				// The counter already includes this operation here, so once it reaches 999 the
				// send stops and the user is sent back to log in.
				if (DatabaseHelper.nbOperations>=999)
				{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "nombre d'executions par session a dépassé le maximum", Toast.LENGTH_SHORT).show();
							
						}
					});

					Intent intent= new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
					return;
				}


			}
			else
			{
				// A check records nothing new and clears the local copy. The failure branches
				// below that write the local back therefore leave the static field null.
				topupServlet = Utilitaire.host.toString()+":"+Utilitaire.port.toString() + "/oauth2_resource/topup/check/client/";

				lastFailedTopupOperation=null;
				
			}
			
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			// While a retry decision is pending no request is sent, and the post step builds the
			// retry dialog from the fields set above.
			if(!reexecuteLastCmd)
			{
				Log.d("adress binder",new ConnectionDetector(getApplicationContext()).Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, con.getDNS1(),
						con.getDNS2(), Utilitaire.port1, Utilitaire.port2));

				Connection connection = new Connection();

				String url;
				// The device hash goes in the query string of both forms; a check puts the command
				// id right after check/client/.
				if(!reessayable)
					url = topupServlet+"?device="+Utilitaire.hashId(this);
				else
					url = topupServlet+idCmdInServer+"?device="+Utilitaire.hashId(this); 

				// phoneNumber is sent without spaces. extraAmount carries the debt part, which is
				// "0" for an ordinary top-up.
				Map<String,String> params = new HashMap<>();
				params.put("idOperation",""+idCmdInServer);
				params.put("phoneNumber",phone_number.replace(" ", ""));
				params.put("amount",amount);
				params.put("idProduct",Id_pro);
				params.put("extraAmount",debtSabbaqli);
				params.put("location",GlobalVariables.getLocation());
				Map<String,String> getParams = new HashMap<>();
				Map<String,String> headers = new HashMap<>();

				headers.put("authorization", "Bearer "+ accesToken);
				headers.put("accept", "application/json");
				headers.put("Content-Type","application/json");
				headers.put("accept-encoding", "gzip, deflate");
				headers.put("accept-language", "en-US,en;q=0.8");
				Map<String,String> json;
				// A new operation posts params with the session token as bearer. A check is a GET
				// with no parameters, since the command id is already in the path.
				if(!reessayable)
				{
					json = connection.sendToServer(getApplicationContext(), url,params,headers,true);
				}
				else
				{
					json = connection.sendGetRequest(getApplicationContext(), url,getParams,headers);	
				}

				Log.d("topup response", json.toString());

				ObjectMapper mapper = new ObjectMapper();

				// Replies whose MSG is none of NO_INTERNET, CONNEXION_ABORT or Interdit are parsed
				// as a ResultTopupSend; a CONTENT that does not parse goes to the IOException
				// handler.
				if(!json.get("MSG").equals("NO_INTERNET") 
						&&!json.get("MSG").equals("CONNEXION_ABORT")
						&&!json.get("MSG").equals("Interdit"))
				{
					try {
						ResultTopupSend resultTopup  = mapper.readValue(json.get("CONTENT").getBytes(), ResultTopupSend.class);
						Log.d("resultTopup", resultTopup.toString());

						resultTopup.setMsg(resultTopup.getMsg().replace("Â¿", "é"));

						String message = resultTopup.getMsg();

						// String.format uses the default locale, so under a French locale 1500.5
						// becomes "1500,50". onCreate turns commas back into dots before display.
						final String globalAccount = String.format("%.2f", resultTopup.getVendor().getGlobalAccount());

						con.setCurrentSolde("" + globalAccount);
						final String commissionAccount = String.format("%.2f", resultTopup.getVendor().getCommissionAccount());
						con.setCurrentCommission(""+commissionAccount);
						GlobalVariables.vendorInfo.setCommissionAccount(resultTopup.getVendor().getCommissionAccount());
						GlobalVariables.vendorInfo.setGlobalAccount(resultTopup.getVendor().getGlobalAccount());
						dataB = new DatabaseHelper(ctx);
						dataB.update_configuration_new(con);
						dataB.close();

						runOnUiThread(new Runnable() {								

							@Override
							public void run() {
								montantTotal.setText(util.separationParMilliers(globalAccount)+" DA");
								montantCommission.setText(util.separationParMilliers(commissionAccount)+" DA");
							}
						});


						AccountPerProduct account;

						// The per-product account row is written only when
						// GlobalVariables.isUpdateAccount is set; a failure there is only logged
						// and does not change the result.
						if(GlobalVariables.isUpdateAccount)
						{
							try 
							{
								account = new AccountPerProduct(0, "GLOBAL_ACCOUNT", Double.parseDouble(globalAccount), Double.parseDouble(commissionAccount), 0);

								dataB.addOrUpdateAccountPerProduct(account);

								Log.d("updating acPerPro", account.getNOM_ACCOUNT_PER_PRODUCT()+" id: "+account.getID_ACCOUNT_PER_PRODUCT());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Ids 1 to 3 give "NON VALIDE" with the server message and clear the
						// pending operation. Id 4 is success. Id 5 keeps the pending operation for
						// a later check. Id 6 is a failure unless the message holds options. Any
						// other id changes no result field.
						switch(resultTopup.getId()){


						case 1:
						case 2:
						case 3:

							serverResultMessage = message.toString();
							// An empty message or the literal text "null" is shown as "aucun
							// message!".
							if(!message.equals("") && !message.equals("null"))
								serverResultMessage = message.toString();
							else
								serverResultMessage="aucun message!";
							textHeader = "NON VALIDE";
							dialogType = -40;
							
							TopUp.lastFailedTopupOperation=null;
							break;
						case 4 :
							// Views are touched only on the UI thread, since this method runs on
							// the task's background thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// resetting the number to tel after success transaction
									numTel.setText("0");
									montant.setText("DZD   0");
									operateur.setText("AUCUN");
								}
							});
							textHeader = "SUCCÈS";
							serverResultMessage =  message.toString();
							if(message.equals("")||message.equals("null"))
								serverResultMessage="aucun message!";
							dialogType = -30;

							TopUp.lastFailedTopupOperation = null;
							// TopUpHistory is told to reload only when its list has already been
							// loaded.
							if(TopUpHistory.topupListe!=null)
								TopUpHistory.isThereNewLocalItem = true;
							break;					

						// Unlike ids 1 to 3, this case leaves the static pending operation in
						// place, so vérifier or a later identical send can still reach it.
						case 5 :
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									numTel.setText("0");
									montant.setText("DZD   0");
									operateur.setText("AUCUN");
								}
							});
							textHeader = "NON VALIDE";

							serverResultMessage = "Réseau perturbé! Veuillez vérifier la transaction dans l'historique en cliquant sur les deux flèches. Si le problème persiste, Veuillez contacter le support sur 0555.00.00.01";				
							dialogType = -40;
							if(TopUp.lastFailedTopupOperation != null)
								Log.d("lastFailedTo", TopUp.lastFailedTopupOperation.getPhoneNumber());

							if(TopUpHistory.topupListe != null)
								TopUpHistory.isThereNewLocalItem = true;

							break;

						case 6 :
							textHeader = "ECHÈC";
							serverResultMessage = message.toString();
							dialogType = -10;

							TopUp.lastFailedTopupOperation=null;
							if(message.equals("")||message.equals("null"))
								serverResultMessage="aucun message!";

							// the message holds options the user has to choose from
							if(hasNestedOptions(message))
							{
								Log.d("____nested __", message);
								// Braces in the message turn the failure into an option choice.
								// The header and dialogType are replaced, and actionRequired makes
								// the post step pass the message to offersChoice.
								textHeader = "ACTION_REQUIRED";
								serverResultMessage = message;
								dialogType = -40;
								actionRequired = true;
							}

							if(TopUpHistory.topupListe!=null)
								TopUpHistory.isThereNewLocalItem =true;
							break;

						default:
							break;									
						}
					} catch (IOException e) {//malformed json
						e.printStackTrace();

						if(json.get("MSG").equals("Interdit"))
						{
							serverResultMessage = "opération non executée, veuillez réessayer!";
							textHeader = "ECHÈC";
							dialogType = -10;
							TopUp.lastFailedTopupOperation=null;
							
						}
						else
						{
							// the user can check this command later in his history
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									numTel.setText("0");
									montant.setText("DZD   0");
									operateur.setText("AUCUN");
								}
							});

							textHeader = "NON VALIDE";

							serverResultMessage = "Réseau perturbé! Veuillez vérifier la transaction dans l'historique en cliquant sur les deux flèches. Si le problème persiste, Veuillez contacter le support sur 0555.00.00.01";				
							dialogType = -40;
							// A reply that cannot be read leaves the outcome unknown, so the form
							// is reset and the local pending operation is written back, for a
							// check or a retry match later.
							TopUp.lastFailedTopupOperation = lastFailedTopupOperation;
						}

					}
				}

				else if (json.get("MSG").equals("CONNEXION_ABORT"))

				{	


					// With no answer the operation may or may not have run, so it stays pending
					// and the history is told to reload.
					TopUp.lastFailedTopupOperation = lastFailedTopupOperation;
					if(TopUpHistory.topupListe != null)
						TopUpHistory.isThereNewLocalItem=true;

					textHeader = "NON VALIDE";
					serverResultMessage = "Erreur : Operation sans reponse";				
					dialogType = -40;
					serverResultNumber =  String.valueOf(6);


					ctx.runOnUiThread(new Runnable(){

						@Override
						public void run() { 
							Toast.makeText(ctx, "connexion au serveur impossible", Toast.LENGTH_SHORT).show();
						}                
					});
				}
				else if(json.get("MSG").toUpperCase().equals("NO_INTERNET")
						||json.get("MSG").toUpperCase().equals("NO_SERVER"))
				{

					dataB.close();
					textHeader = "ECHÈC";

					serverResultMessage = "pas de connexion internet";
					dialogType = -10;

				}
				else if(json.get("STATUS").toUpperCase().equals("401"))
				{

					// A 401 status ends the session: the user is sent to log in and this screen
					// finishes without setting any result field.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "session expirée", Toast.LENGTH_SHORT).show();

						}
					});	

					Intent intent_test = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent_test);
					finish();
				}
				else if(json.get("MSG").toUpperCase().equals("INTERDIT"))
				{
					try {
						textHeader = "ECHÈC";
						dialogType = -10;
						// The error text comes from error_description in CONTENT when present; if
						// CONTENT is not JSON, the header and dialogType are set but the message
						// keeps its earlier value.
						JSONObject errMsg = new JSONObject(json.get("CONTENT"));
						if(errMsg.has("error_description"))
						{
							serverResultMessage = errMsg.getString("error_description").replace("Â¿", "é");
						}
						else 
						{
							serverResultMessage = "no message";
						} 

					} catch (JSONException e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "session expirée", Toast.LENGTH_SHORT).show();

						}
					});	
				}
				else 
				{
					// Any other reply keeps the pending operation so it can be checked from the
					// history.
					textHeader = "ECHÈC";
					dialogType = -10;
					serverResultMessage = "Erreur inconnue";

					TopUp.lastFailedTopupOperation = lastFailedTopupOperation;
					if(TopUpHistory.topupListe != null)
						TopUpHistory.isThereNewLocalItem=true;

				}

			}
		}
		else{

			// Nothing is recorded when the server does not answer the 5 second probe; initAdress
			// runs before the post step shows the failure.
			serverResultMessage = "Connexion au serveur impossible\nVeuillez réesseyer ultérieurement";
			dialogType = -10;
			textHeader = "ECHÈC";
			serverResultNumber =  "6";
			Utilitaire.initAdress();

		}
		
		dataB.close();

	}

	private boolean hasNestedOptions(String message) {
		return message.contains("{")&&message.contains("}");
	}

	/**
	 * Back leaves the screen only when the form is empty. Otherwise it clears the number and
	 * amount and increments the command counter, so the next command id is one higher than it
	 * would have been.
	 */
	@Override
	public void onBackPressed() {
		if( numTel.getText().toString().equals("0") && (montant.getText().toString().equals("DZD   0")  ||montant.getText().toString().equals("0")
				||montant.getText().toString().equals("DZD   0,00")))
			super.onBackPressed();
		else
		{
			numTel.setText("0");
			montant.setText("DZD   0");
			DatabaseHelper.nbOperations++;

		}
	}	
	/**
	 * Reads the first row of the picked contact, replaces the +213 prefix with 0 and removes
	 * spaces, so "+213 512 34 56 78" becomes "0512345678". Only a 10-character number starting
	 * with 0 is returned; anything else, or any exception, gives "0".
	 */
	public String getPhoneNumber(Intent data) {

		try {

			Uri uri = data.getData();

			Cursor cursor = getContentResolver().query(uri, null,

					null, null, null);

			cursor.moveToFirst();

			int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER); 

			int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

			String phoneNo = cursor.getString(phoneIndex);

			cursor.getString(nameIndex);

			phoneNo = phoneNo.replace("+213", "0");

			phoneNo=phoneNo.replace(" ", "");

			Log.e("phoneNo",phoneNo);
			if(phoneNo.startsWith("0")  && phoneNo.length()==10){
				return phoneNo;
			}
			else
				return "0";		

		} catch (Exception ex ) {

			ex.printStackTrace();
			return "0";
		}

	}


	/**
	 * Removes all whitespace from the amount and sends with an extra amount of "0".
	 */
	public void sendAsyncTopupOperation(final Activity ctx,final int userId,final String Id_tpe,final String Id_vendor,final String Id_pro,final String phone_number,String amount,boolean reessayable)
	{
		amount = amount.replaceAll("\\s+", "");

		
		sendAsyncTopupOperation(ctx,userId,Id_tpe, Id_vendor, Id_pro, phone_number, amount, "0",reessayable);

	}

	/**
	 * Runs sendTopupOperation in an AsyncTask behind a wait dialog, passing reexecuting as its
	 * reessayable flag. The post step turns the fields that the background step set into one of
	 * three dialogs, or into the option chooser.
	 */
	public void sendAsyncTopupOperation(final Activity ctx,final int userId,final String Id_tpe,final String Id_vendor,final String Id_pro,
			final String phone_number,final String amount,final String debtSabbaqli,final boolean reexecuting)
	{  

		class GetDataJSON extends AsyncTask<String, Void, String> {

			public GetDataJSON(Context context) {
				this.context = context;
			}

			Context context;

			@Override
			protected String doInBackground(String... params) {
				String Montant = amount.replaceAll("\\s+", "");
				String debt = debtSabbaqli.replaceAll("\\s+", "");

				sendTopupOperation(ctx,userId,Id_tpe, Id_vendor, Id_pro, phone_number, Montant, debt, reexecuting);


				return "SS";
			}

			@Override
			protected void onPreExecute() {

				// The button stays disabled until the post step or a cancel of the wait dialog,
				// and a location is requested before the request is built.
				Envoyer.setEnabled(false);
				GpsTools gpsTools = new GpsTools(thisActivity);
				gpsTools.getLocation();

				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Operation en cours ...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				// Cancelling the wait dialog does not stop the background task. It only re-enables
				// the button, resets the form and warns that the command was sent.
				dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						// the topup request may already have been sent
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Envoyer.setEnabled(true);

								numTel.setText("0");
								montant.setText("DZD   0");

								Snackbar.make(Envoyer, "ATTENTION: commande envoyée, vérifiez l'historique!!!", Snackbar.LENGTH_SHORT).show();  

							}
						});
					}
				});

				dialogWait.show();

			}

			@Override
			protected void onPostExecute(String result) 
			{

				// Pending versements are checked first, then an option choice takes precedence
				// over any result dialog; textHeader stays null only if no send has set it yet.
				try 
				{
					Envoyer.setEnabled(true);

					dialogWait.dismiss();
					versementValidationSignature();
					if(actionRequired)
					{
						offersChoice(serverResultMessage);
						actionRequired=false;
					}

					else if (textHeader != null)
					{   
						Log.e("textHeader",""+ textHeader);
						if (!textHeader.equals("NON VALIDE") && !textHeader.equals("RetryLastOp"))
						{
							// Both buttons read OK; each closes the dialog and clears the stored
							// message.
							vg.CustomDialog(ctx,"Statut de l'operation",serverResultMessage,dialogType);
							vg.setTextHeader(textHeader);
						
							Log.e("15", "15");	
							InformationDialog.postive_btn.setText("OK");
							InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									vg.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}
							});
							
							InformationDialog.negative_btn.setText("OK");
							InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									vg.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}
							});
							vg.show();
						}
						else if(textHeader.equals("RetryLastOp"))
						{
							Log.e("reessayer", "true");	
							vg.CustomDialog(ctx,"Statut de l'operation",serverResultMessage,dialogType);
							vg.setTextHeader("ATTENTION !");
							// forcer clears the pending operation and the retry flag and sends
							// again as a new operation, which then records a new command id.
							InformationDialog.negative_btn.setText("forcer");
							InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.e("reessayer", "forcer");	
									vg.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";

									lastFailedTopupOperation=null;
									reexecuteLastCmd=false;

									sendAsyncTopupOperation(ctx, userId, Id_tpe, Id_vendor, Id_pro, phone_number, amount, debtSabbaqli, false);

								}
							});
							// vérifier sends a check on the unchanged idCmdInServer, which still
							// holds the pending operation's id, so the check targets that command.
							InformationDialog.postive_btn.setText("vérifier");
							InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.e("reessayer", "reessayer");	

									reexecuteLastCmd=false;
									serverResultNumber = "";
									serverResultMessage = "";
									lastFailedTopupOperation=null;
									
									vg.dismiss();
									sendAsyncTopupOperation(ctx, userId, Id_tpe, Id_vendor, Id_pro, phone_number, amount, debtSabbaqli, true);

								}
							});
							vg.show();
						}
						else 
						{
							vg.CustomDialog(ctx,"Statut de l'operation",serverResultMessage,dialogType);
							// plus-tard only closes the dialog, so the pending operation stays
							// recorded; vérifier sends a check for the current idCmdInServer.
							InformationDialog.negative_btn.setText("plus-tard");
							InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									vg.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}
							});
							InformationDialog.postive_btn.setText("vérifier");
							InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									vg.dismiss();
									sendAsyncTopupOperation(ctx, userId, Id_tpe, Id_vendor, Id_pro, phone_number, amount, debtSabbaqli, true);

								}
							});
							vg.show();

						}
					}
					dialogWait.dismiss();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

			}
		}
		GetDataJSON gd = new GetDataJSON(TopUp.this); 
		gd.execute();    
	}

	// give us the date exctly
	public String getDateTime() {
		// get date time in custom format
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault());
		// Date and time on two lines, in the device's default locale.
		return sdf.format(new Date());
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Handles the contact picker and the offer picker. A contact sets the number, which also runs
	 * the number watcher, repeats the operator and offer choice, and opens the keyboard on the
	 * amount. An offer sets offerId and the offer labels, and locks the amount when the product
	 * has a fixed one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		// Setting the number also runs the text watcher, so the operator
		// and product list are worked out both there and here.
		if(requestCode ==CONTACT_REQUEST  && resultCode==RESULT_OK)
		{
			
			Log.d("data",data.getStringExtra("contactName"));
			numTel.setText(data.getStringExtra("contactPhone"));
			contactName.setText(data.getStringExtra("contactName"));
			
			if(numTel.getText().toString().startsWith("05"))
			{
				TAG_OPERATEUR = TAG_OPERATEUR_OOREDOO;
				operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
			}

			else if(numTel.getText().toString().startsWith("06"))
			{
				TAG_OPERATEUR =TAG_OPERATEUR_MOBILIS;
				operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
			}

			else if(numTel.getText().toString().startsWith("07"))
			{
				TAG_OPERATEUR = TAG_OPERATEUR_DJEZZY;
				operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
			}
			else
			{
				TAG_OPERATEUR = "AUCUN";
				operateur.setText("OPERATEUR : "+TAG_OPERATEUR);
			}		

			//integration offre internet
			if(numTel.getText().toString().length() <= 14 && numTel.getText().toString().length() >= 2)
			{
				// Accepts 2 to 14 characters, the same range in which the watcher has already
				// chosen an offer.
				DatabaseHelper DB = new DatabaseHelper(getApplicationContext());
				productsList.clear();
				TOPUP_CATEGORIE =TAG_TOPUP_RECHARGEMENT;
				productsList.addAll(DB.getProductsByOperatorCategory(TAG_OPERATEUR,TOPUP_CATEGORIE));
				TOPUP_CATEGORIE =TAG_TOPUP_PAYEMENT_FACTURE;
				productsList.addAll(DB.getProductsByOperatorCategory(TAG_OPERATEUR,TOPUP_CATEGORIE));

				Log.e("ProdSize",""+productsList.size());
				DB.close();

				//the first product ending with storm, arsselli or flexy is moved to the first position
				if(productsList != null)
				{

					Log.e("Jy suis","Jy suis");
					if(productsList.size()!=0){

						for(int i =0; i<productsList.size(); i++)
						{
							if(productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("storm")
									||productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("arsselli")
									||productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("flexy"))
							{
								productsList.add(0,productsList.get(i));
								productsList.remove(i+1);
								// Setting i to the size ends the loop after the first match, so
								// only one product is moved to the front here.
								i = productsList.size();
							}
						}

						// Also sets voucherOffre's label below, so both tabs show the same product
						// name.
						offerId.setText(String.valueOf(productsList.get(0).getID_PRODUIT()));

						offre.setVisibility(View.VISIBLE);


						// A product with no amount, or an amount of 0, unlocks the field, and its
						// text is reset to "DZD   0".
						if(productsList.get(0).getMONTANT() == null || productsList.get(0).getMONTANT().equals(0))
						{
							montant.setEnabled(true);
							montant.setText("DZD   0");

						}
						else
						{
							montant.setText("DZD   "+productsList.get(0).getMONTANT());
							montant.setEnabled(false);
							Log.d("montant",montant.getText().toString());
						}

						String[] part2 =  productsList.get(0).getNAME_PRODUIT().split("_"); 
						String product="";
						for(int k=3;k<part2.length; k++){
							product+=" "+part2[k];
						}

						offre.setText(productsList.get(0).getNAME_PRODUIT());
						voucherOffre.setText(productsList.get(0).getNAME_PRODUIT() );

					}

				}

			}
			showVirturalKeyboard(montant);

		}

		if (requestCode == OFFER_REQUEST && resultCode == RESULT_OK) 
		{

			// Id de l'offre recuperé et affiché dans la liste

			productId = data.getStringExtra("offerId");
			// The product id arrives as a string and must be numeric, since it is parsed below to
			// load the product.
			offerId.setText(productId);
			offre.setVisibility(View.VISIBLE);
			String offerName = data.getStringExtra("offerName");
			Log.e("Here","On Result, productId: "+productId+", offerName: "+offerName);
			offerName.toLowerCase().contains("gro");

			String[] part2 =  offerName.split("_"); 

			String product="";
			int startFrom = 3;
			if(listType.equals("voucher"))
				startFrom =1;
			for(int k=startFrom;k<part2.length; k++){
				product+=" "+part2[k];
			}


			offre.setText(offerName);
			voucherOffre.setText(offerName );
			// The product is loaded by id to decide whether the amount field is locked.
			produit prod = new DatabaseHelper(this).get_Produit(Integer.valueOf(productId));

			if(prod.getMONTANT() == null || prod.getMONTANT()==0)
			{
				montant.setEnabled(true);
			}
			else
			{
				montant.setEnabled(false);

				montant.setText(""+prod.getMONTANT());
				Log.d("montant",montant.getText().toString());
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}


	/**
	 * Focuses and selects the field, then toggles the soft keyboard 100 ms later from a Timer
	 * thread, giving the focus change time to take effect.
	 */
	private void showVirturalKeyboard(EditText editText)
	{
		Timer timer = new Timer();

		editText.requestFocus();
		editText.selectAll();


		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null)
				{
					imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

			}

		}, 100); 
	}
	/**
	 * The same delayed keyboard toggle, without focusing or selecting the field.
	 */
	private void showVirturalKeyboard2(final EditText editText)
	{
		Timer timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null)
				{
					imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
				}

			}

		}, 100); 
	}



	/**
	 * Deletes every database row in the background, then stores the result in the preference
	 * "reset": 20 when DeleteAllDBRows returns "OK", 10 otherwise. It then returns to
	 * LoginActivity and finishes this screen.
	 */
	public void AsyncReset(final DatabaseHelper db)
	{
		class AsyncReset extends AsyncTask<String, Void, String> {
			public AsyncReset(Context context) {
				this.context = context;
			}

			Context context;


			@Override
			protected String doInBackground(String... params) {
				db.getWritableDatabase();
				return db.DeleteAllDBRows();
			}

			@Override
			protected void onPreExecute() {

				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.show();
			}

			@Override
			protected void onPostExecute(String result) {
				dialogWait.dismiss();
				perfs = PreferenceManager.getDefaultSharedPreferences(context);
				editor = perfs.edit();
				if(result.equals("OK"))
				{
					editor.putInt("reset", 20);
					editor.commit();
				}
				else
				{
					editor.putInt("reset", 10);
					editor.commit();
				}
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		new AsyncReset(TopUp.this).execute();
	}


	TextView offerId;
	/**
	 * Offer button of the voucher tab, enabled only when the selected operator has voucher
	 * products.
	 */
	Button voucherOffre;
	/*Actualiser le solde depuis le serveur */
	public void AsyncSoldRefresh(final Activity ctx)
	{
		// Runs soldRefresh off the UI thread behind a wait dialog; the task's result string is not
		// used.
		class GetDataJSON extends AsyncTask<String, Void, String> {

			public GetDataJSON(Context context) {
				this.context = context;
			}

			Context context;


			@Override
			protected String doInBackground(String... params) {
				soldRefresh(ctx);
				return "OK";	
			}


			@Override
			protected void onPreExecute() {

				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);

				dialogWait.show();
			}

			@Override
			protected void onPostExecute(String result) {
				dialogWait.dismiss();
			}
		}
		GetDataJSON gd = new GetDataJSON(ctx); 
		gd.execute();  

	}


	/*recuperer le dernier solde du serveur */
	public void soldRefresh(final Activity ctx){

		// Fetches vendor info with the first session's token, stores the name, balance and
		// commission in the first configuration row, replaces GlobalVariables.vendorInfo and
		// updates the labels on the UI thread. A MSG other than "OK", or no internet, only shows a
		// toast.
		DatabaseHelper dbhelper = new DatabaseHelper(ctx);

		ConnectionDetector cd = new ConnectionDetector(ctx);

		Connection con = new Connection();
		if(cd.isConnectingToInternet(ctx)){

			List<session> allSessions = dbhelper.getAllSessions();
			String accesToken="";
			if(allSessions.size()>0)
			{
				accesToken = allSessions.get(0).getACCESS_TOKEN();
			}

			// envoyer la requette
			String url = Utilitaire.host.toString()+":" +Utilitaire.port.toString()+"/oauth2_resource/vendorB3atli";
			Map<String,String> params = new HashMap<>();
			// The device hash is sent as a request parameter of the GET.
			params.put("device",Utilitaire.hashId(this));
			Map<String,String> headers = new HashMap<>();

			headers.put("authorization", "Bearer "+accesToken);
			headers.put("accept", "application/json");
			
			Map<String,String> jsonObj = con.sendGetRequest(getApplicationContext(), url, params, headers);
			Log.d("VendorInfo received",jsonObj.toString());

			if(jsonObj.get("MSG").equals("OK"))
			{
				ObjectMapper mapper = new ObjectMapper();
				try {
					VendorInfo vendorInfo  = mapper.readValue(jsonObj.get("CONTENT").getBytes(), VendorInfo.class);
					String sold,commission;

					configuration conn = dbhelper.getFirstConfiguration();
					conn.setName_vendor(vendorInfo.getNameVendor());
					conn.setCURRENT_SOLDE(""+vendorInfo.getGlobalAccount());
					conn.setCURRENT_COMMISSION(""+vendorInfo.getCommissionAccount());

					// The old vendorInfo object is updated before being replaced by the parsed
					// one, so code still holding the old reference also sees the new amounts.
					GlobalVariables.vendorInfo.setGlobalAccount(vendorInfo.getGlobalAccount());
					GlobalVariables.vendorInfo.setCommissionAccount(vendorInfo.getCommissionAccount());
					dbhelper.update_Configuration(conn);
					GlobalVariables.vendorInfo = vendorInfo;

					sold = String.format("%.2f", GlobalVariables.vendorInfo.getGlobalAccount());
					commission =String.format("%.2f", GlobalVariables.vendorInfo.getCommissionAccount());

					final String globalAccount = sold;
					final String commission2 = commission;
					final Utilitaire util = new Utilitaire();
					ctx.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							montantTotal.setText(util.separationParMilliers(globalAccount)+" DA");
							montantCommission.setText(util.separationParMilliers(commission2)+" DA");

							Toast.makeText(getApplicationContext(), "montant mis à jour "+globalAccount, Toast.LENGTH_SHORT).show();
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
				}
				finally
				{
					// The helper is closed only on the "OK" path, after the update.
					dbhelper.close();
				}
			}
			else
			{
				ctx.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "veillez réessayer plus tard", Toast.LENGTH_SHORT).show();
					}
				});
			}

		}
		else
		{
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Runs updateProduct off the UI thread behind a wait dialog.
	 */
	public void asyncUpdateProduct(final Activity ctx,final int Id_vendor,final int Id_tpe)
	{
		class GetDataJSON extends AsyncTask<String, Void, String> {

			public GetDataJSON(Context context) {
				this.context = context;
			}

			Context context;


			@Override
			protected String doInBackground(String... params) {
				updateProduct(ctx, Id_vendor,Id_tpe);
				return "OK";	
			}


			@Override
			protected void onPreExecute() {

				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);

				dialogWait.show();
			}

			@Override
			protected void onPostExecute(String result) {
				dialogWait.dismiss();
			}
		}
		GetDataJSON gd = new GetDataJSON(ctx); 
		gd.execute();  

	}


	/**
	 * Asks before leaving; confirming opens LoginActivity with a status extra, finishes this
	 * screen and ends the process with System.exit(0).
	 */
	public void disconnect()
	{

		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(" Quitter l'application");

		// set dialog message
		alertDialogBuilder
		.setMessage("Voulez vous quitter l'application ?")
		.setPositiveButton("Se déconnecter",new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog,int id) 
			{
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				intent.putExtra("conf_statut", "Configuration : OK");
				startActivity(intent);
				finish();
				System.exit(0);
			}
		})
		.setNegativeButton("Non",new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});


		// show it
		alertDialogBuilder.show();
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}



	/**
	 * Shows the unvalidated versements in a multi-choice list. versementValidationSignature passes
	 * the arrays that the fields checkedItems and mSelectedItems hold, so the parameters and the
	 * fields reach the same data.
	 */
	public void drawList(final List<Versement> versements,final boolean[] checkedItems,final ArrayList selectedItems){     
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);     
		alertDlg.setTitle("Choose transactions");  

		final String[]items=new String[versements.size()];     
		final List<String> helpt=new ArrayList<String>();

		for(int i=0;i<versements.size();i++){     
			// Each row is "[" + amount + "d] " + date, so an amount of 1500 shows as "[1500d] "
			// followed by the date.
			items[i]="["+versements.get(i).getAmount() + "d] "+versements.get(i).getDate();

			if(this.checkedItems[i])
			{
				Log.d("dev", "adding "+versements.get(i).getId_trans_versement()+" to selected trans") ;
				mSelectedItems.add(i);
			}
			else 
			{
				if(mSelectedItems.contains(i))
				{
					Log.d("dev", "removing "+versements.get(i).getId_trans_versement()+" from selected trans") ;
					mSelectedItems.remove(mSelectedItems.indexOf(i));
				}
			}
		}     

		// Keeps mSelectedItems in step with the boxes, holding each index once.
		// remove(Integer.valueOf(which)) removes that value, not the element at position which.
		alertDlg.setMultiChoiceItems(items, this.checkedItems, new DialogInterface.OnMultiChoiceClickListener() {     
			@Override     
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {     
				if (isChecked) 
				{
					// If the user checked the item, add it to the selected items
					if(mSelectedItems.indexOf(which) == -1)
						mSelectedItems.add(which);
				} else if (mSelectedItems.contains(which)) {
					// Else, if the item is already in the array, remove it 
					mSelectedItems.remove(Integer.valueOf(which));
				}
			}
		});     
		alertDlg.setPositiveButton("VALIDER",null);     

		alertDlg.setNegativeButton("ANNULER",null);    
		alertDlg.setNeutralButton("TOUT",null);   
		dialog = alertDlg.create();

		// the buttons get their listeners once shown, so that they don't close the dialog by themselves
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				// Starts one validation task per selected index, in index order, then closes the
				// dialog.
				buttonPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						for(int i=0; i<items.length; i++)
						{
							if(mSelectedItems.contains(i))
							{
								Log.d("dev","validating trans: "+versements.get(i).getId_trans_versement());
								//Envoyer versement de confirmation
								asyncVersementConfirmationSender(TopUp.this,versements.get(i));
							}
						}
						dialog.dismiss();
					}
				});

				Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				buttonNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				// The button label holds the state: "TOUT" checks every row and switches the label
				// to "AUCUNE", which unchecks every row and switches it back.
				final Button buttonNe = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
				buttonNe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// checks or unchecks every item
						for(int i=0; i<items.length; i++)
						{				
							if(buttonNe.getText().equals("TOUT"))
							{
								((AlertDialog) dialog).getListView().setItemChecked(i, true);
								Log.d("i: "+i, ""+mSelectedItems.indexOf(i));
								
								if(mSelectedItems.indexOf(i) == -1)
								{
									mSelectedItems.add(i);
									checkedItems[i] = true;
								}
							}
							else
							{
								((AlertDialog) dialog).getListView().setItemChecked(i, false);
								if(mSelectedItems.contains(i))
								{
									mSelectedItems.remove(mSelectedItems.indexOf(i));
									checkedItems[i] = false;
								}
							}
						}	
						
						if(buttonNe.getText().equals("TOUT"))
						{
							Log.d("selected : ", ""+mSelectedItems.toString());
						buttonNe.setText("AUCUNE");
						
						}
						else
						{
							buttonNe.setText("TOUT");
							Log.d("selected : ", ""+mSelectedItems.toString());
						}
						
							for(int i=0; i<items.length; i++)
							{
								mSelectedItems.contains(i);
							}
					}
				});
				
			}
		});
		dialog.show();
	}

	/**
	 * Uses the window token of the focused view, or of a new detached view when nothing has focus.
	 */
	public static void hideKeyboard(Activity activity) 
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * Runs sendVoucherOperation in an AsyncTask. The pre step disables the voucher controls and
	 * shows a green progress banner; the post step only re-enables the send button, since print
	 * and share are enabled only by a result with vouchers.
	 */
	public void sendAsyncVoucherOperation(final Activity ctx,final int userId,final int Id_tpe,final int Id_vendor,final int Id_pro,final int nbVouchers)
	{
		class GetDataJSON extends AsyncTask<String, Void, String> {

			Context context;


			public GetDataJSON(Context context) {
				this.context = context;
			}



			@Override
			protected String doInBackground(String... params) {

				sendVoucherOperation(ctx,userId, Id_tpe,Id_vendor, Id_pro,nbVouchers);
				return "SS";
			}

			@Override
			protected void onPreExecute() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						sendVoucherCommand.setEnabled(false);
						sendVoucherCommand.setBackgroundColor(getResources().getColor(R.color.lightgray));
						checkAllVouchers.setEnabled(false);
						printVouchers.setEnabled(false);
						shareVouchers.setEnabled(false);
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setAlpha(1);
						errorLayout.setBackgroundColor(Color.GREEN);
						errorText.setTextColor(Color.parseColor("#000000"));
						errorText.setText("envoi de la commande en cours...");
					}
				});

			}

			@Override
			protected void onPostExecute(String result) 
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						sendVoucherCommand.setEnabled(true);
						sendVoucherCommand.setBackgroundColor(getResources().getColor(R.color.orange2));
					}
				});

			}
		}
		GetDataJSON gd = new GetDataJSON(TopUp.this); 
		gd.execute();    
	}


	/**
	 * Orders nbVouchers vouchers of product Id_pro on a background thread and reports in the
	 * errorLayout banner. On MSG "OK" the reply's vouchers, vendor, operator and transaction are
	 * parsed, the balance is saved, a TpeLoadingDetails is built and put first in
	 * TopUpHistory.TLDList, and the details dialog opens. Any other MSG or parse failure shows a
	 * red banner.
	 */
	private void sendVoucherOperation(Activity ctx, int userId,
			int Id_tpe, int Id_vendor, int Id_pro, int nbVouchers) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				listVouchers.clear();
				vouchersListAdapter.notifyDataSetChanged();
			}
		});

		m = new Json_Model();
		jParser = new JSONParser();

		// on verifie les messages non validés
		versementValidationSignature();

		// Information sessions
		String accesToken="";
		int idSessionInServer = 0;

		DatabaseHelper dbhelp = new DatabaseHelper(ctx);
		List<session> allSessions = dbhelp.getAllSessions();
		if(allSessions.size()>0)
		{
			accesToken = allSessions.get(0).getACCESS_TOKEN();
			idSessionInServer= allSessions.get(0).getIdSessionInServer();
			Log.d("*** idSession *** ", idSessionInServer+"");

		}


		ConnectionDetector cd = new ConnectionDetector(ctx);
		Connection = cd.isConnectingToInternet(ctx);

		Log.d("connection","true "+Utilitaire.host+":"+Utilitaire.port);
		if(!Connection){
			serverResultMessage="Veillez vérifier votre connexion internet SVP!";
			dialogType = -10;
			textHeader = "ECHÈC";

		}

		else // if internet connection available
		{

			// Unlike top-ups, the counter limit is checked before the server probe and before the
			// counter is increased.
			if(DatabaseHelper.nbOperations >=999)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "nombre d'opérations par session a dépassé le maximum", Toast.LENGTH_SHORT).show();

					}
				});

				Intent intent= new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				return;

			}

			if(Utilitaire.isReachableByHttp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 5000)){
				topupServlet = "web_command_sender";
				// Voucher command ids use the operation counter, as top-ups do: session 42
				// after 5 operations gives 42006. The limit check above stops at 999, so the
				// suffix stays between 1 and 999 and never reaches the next session's block of
				// 1000.
				idCmdInServer = idSessionInServer*1000+DatabaseHelper.nbOperations+1;

				DatabaseHelper.nbOperations++;

				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
				StrictMode.setThreadPolicy(policy);

				Log.d("adress binder",new ConnectionDetector(getApplicationContext()).Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, con.getDNS1(),
						con.getDNS2(), Utilitaire.port1, Utilitaire.port2));

				Connection connection = new Connection();
				String url = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/oauth2_resource/voucher/commande/send"+"?device="+Utilitaire.hashId(this);
				
				Map<String,String> params = new HashMap<>();
				params.put("idOperation",""+idCmdInServer);
				params.put("quantity",""+nbVouchers);
				params.put("idProduct",""+Id_pro);
				
				Map<String,String> headers = new HashMap<>();
				headers.put("authorization", "Bearer "+ accesToken);
				headers.put("accept", "application/json");
				headers.put("Content-Type","application/json");
				headers.put("accept-encoding", "gzip, deflate");
				headers.put("accept-language", "en-US,en;q=0.8");
				
				Map<String,String> vouchersPayload = connection.sendToServer(getApplicationContext(), url,params,headers, true);
				Log.d("vouchersPayload",vouchersPayload.toString());

				// CONTENT is read with org.json first, and each part is then handed to Jackson as
				// its own JSON text.
				if(vouchersPayload.get("MSG").equals("OK"))
				{	
					// CONTENT holds msg, vendor, vouchers, operator and transaction
					try {
				
						JSONObject vouchersPayloadJson = new JSONObject(vouchersPayload.get("CONTENT"));
						ObjectMapper mapper = new ObjectMapper();
						
						VoucherJson[] vouchersJson = mapper.readValue(vouchersPayloadJson.getJSONArray("vouchers").toString().getBytes(), VoucherJson[].class);

						Vendor vendor = mapper.readValue(vouchersPayloadJson.getJSONObject("vendor").toString().getBytes(), Vendor.class);
						OperatorJson operatorJson = mapper.readValue(vouchersPayloadJson.getJSONObject("operator").toString().getBytes(), OperatorJson.class);
						TransactionJson transactionJson = mapper.readValue(vouchersPayloadJson.getJSONObject("transaction").toString().getBytes(), TransactionJson.class);
						String msg = vouchersPayloadJson.getString("msg");
						Log.d("vouchers length",""+vouchersJson.length);							   
						Log.d("vendor clear",vendor.toString());							   
						Log.d("operator clear",operatorJson.toString());							   
						Log.d("transaction clear",transactionJson.toString());
						Log.d("message clear",msg);

						// The balance is stored and shown in the same way as after a top-up.
						double globalAccount = vendor.getGlobalAccount();
						double commissionAccount = vendor.getCommissionAccount();

						GlobalVariables.vendorInfo.setCommissionAccount(commissionAccount);
						GlobalVariables.vendorInfo.setGlobalAccount(globalAccount);



						final String sold = String.format("%.2f", globalAccount);
						con.setCurrentSolde("" + sold);
						final String commission = String.format("%.2f", commissionAccount);
						con.setCurrentCommission(""+commission);

						// updating SOLD
						DatabaseHelper helper = new DatabaseHelper(ctx);
						helper.update_configuration_new(con);
						helper.close();



						runOnUiThread(new Runnable() {								

							@Override
							public void run() {
								montantTotal.setText(Utilitaire.separationParMilliers(sold) + " DA");
								montantCommission.setText(Utilitaire.separationParMilliers(commission) + " DA");
							}
						});

						TLD = new TpeLoadingDetails();

						TLD.setNb_voucher(nbVouchers);
						TLD.setId_tld(transactionJson.getIdOperationServer().intValue());

						// Stored in Date.toString form, not the format of getDateTime.
						String dateString = "" + new Date();
						TLD.setDate_trans(dateString);


						TLD.setLogoLink(operatorJson.getLogo());
						TLD.setRecharge_instruction(operatorJson.getRechargeInstruction());


						// When the product is missing locally, its amount, name and operator stay
						// unset on the details.
						produit product = helper.get_Produit(Id_pro);

						if(product!=null)
						{
							TLD.setAmount(product.getMONTANT().intValue());
							TLD.setName_product(product.getNAME_PRODUIT());
							TLD.setOperator(product.getOPERATEUR());

						}


						// listVouchers is refilled in place for the adapter, while the details
						// keep additionalVouchers, a separate list, so clearing listVouchers for
						// the next command does not empty the history entry.
						listVouchers.clear();
						List<Voucher> additionalVouchers = new ArrayList<Voucher>();
						for(int i =0; i<vouchersJson.length; i++)
						{
							Voucher voucher = new Voucher(vouchersJson[i].getIdVoucher().intValue(),
									vouchersJson[i].getSerialNumber(),
									vouchersJson[i].getRechargeCode(),
									vouchersJson[i].getExpirationDate(),
									TLD.getId_tld(),
									vouchersJson[i].getDistributor().getName(),
									vouchersJson[i].getDistributor().getLogo());

							listVouchers.add(voucher);
							additionalVouchers.add(voucher);
							Log.d("-----",vouchersJson[i].getIdVoucher()

									+", "+vouchersJson[i].getSerialNumber()
									+", "+vouchersJson[i].getRechargeCode()
									+", "+vouchersJson[i].getExpirationDate()
									+", "+TLD.getId_tld()
									+", "+vouchersJson[i].getDistributor().getName()
									+", "+vouchersJson[i].getDistributor().getLogo());
						}
						TLD.setVouchers(additionalVouchers);
						TLD.setAlreadyGrabbed(true);
						// The newest command goes first in the history list.
						TopUpHistory.TLDList.add(0,TLD);

						runOnUiThread(new Runnable() {								

							@Override
							public void run() {

								if(listVouchers.size()>0)
								{
									checkAllVouchers.setEnabled(true);
									printVouchers.setEnabled(true);
									shareVouchers.setEnabled(true);
								}

								vouchersListAdapter.notifyDataSetChanged();

								
								errorLayout.setAlpha(1);
								errorLayout.setBackgroundColor(Color.GREEN);
								errorText.setTextColor(Color.parseColor("#000000"));					
								errorText.setText("opération terminée!");
								vanishView(errorLayout);
								// Shown after the banner update, with the details just built.
								VoucherLoadDetailsDialog dialog=new VoucherLoadDetailsDialog(TopUp.this, "Hi", TLD);
								dialog.show();							
							}


						} );

					} 
					catch (Exception e)
					{
						e.printStackTrace();
						runOnUiThread(new Runnable() {

							@Override
							public void run() 
							{
								errorLayout.setVisibility(View.VISIBLE);
								errorLayout.setAlpha(1);
								errorLayout.setBackgroundColor(Color.RED);
								errorText.setTextColor(Color.parseColor("#FFFFFF"));
								errorText.setText("erreur inconnue, réessayer plus tard!");

								vanishView(errorLayout);
							}
						});
					}
				}
				else if(vouchersPayload.get("MSG").equals("CONNEXION_ABORT")) 
				{
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							errorLayout.setVisibility(View.VISIBLE);
							errorLayout.setAlpha(1);
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setTextColor(Color.parseColor("#FFFFFF"));
							errorText.setText("veulliez réessayer plus tard!");

							vanishView(errorLayout);
						}
					});


				}
				else if(vouchersPayload.get("MSG").toUpperCase().equals("NO_INTERNET")
						||vouchersPayload.get("MSG").toUpperCase().equals("NO_SERVER"))
				{

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							errorLayout.setVisibility(View.VISIBLE);
							errorLayout.setAlpha(1);
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setTextColor(Color.parseColor("#FFFFFF"));
							errorText.setText("veulliez vérifier votre connexion internet!");

							vanishView(errorLayout);
						}
					});


				}
				else 
				{
					//UNKNOWN ERROR
					
					try {
						// For an unrecognised MSG, the server's "msg" field is shown when CONTENT
						// parses and has one.
						final JSONObject jsonObjectVouchers = new JSONObject(vouchersPayload.get("CONTENT"));
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								errorLayout.setVisibility(View.VISIBLE);
								errorLayout.setAlpha(1);
								errorLayout.setBackgroundColor(Color.RED);
								errorText.setTextColor(Color.parseColor("#FFFFFF"));
								try {
									errorText.setText(jsonObjectVouchers.getString("msg"));
								} catch (JSONException e) {
									errorText.setText("erreur inconnue");
									e.printStackTrace();
								}
								vanishView(errorLayout);
							}
						});
					} catch (Exception e) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								errorLayout.setVisibility(View.VISIBLE);
								errorLayout.setAlpha(1);
								errorLayout.setBackgroundColor(Color.RED);
								errorText.setTextColor(Color.parseColor("#FFFFFF"));
								errorText.setText("erreur inconnue, réessayer plus tard!");

								vanishView(errorLayout);
							}
						});
						e.printStackTrace();
					}
				}
			
			}else {
				// Reached when the 5 second probe fails; the banner and the toast report it
				// separately.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setAlpha(1);
						errorLayout.setBackgroundColor(Color.RED);
						errorText.setTextColor(Color.parseColor("#FFFFFF"));
						errorText.setText("Pas de connexion internet!");

						vanishView(errorLayout);
					}
				});
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "serveur non disponible, réessayer plus tard", Toast.LENGTH_SHORT).show();

					}
				});
			}

		}
	}


	/**
	 * Returns the number after the first "/" of a recharge code, so "ABC/123/x" gives 123, or -1
	 * when there is no "/"; a non-numeric part throws NumberFormatException.
	 */
	private long extractIdTLD(String recharge_code) {
		String[] tmpTab = recharge_code.split("/");
		if(tmpTab.length>1) 
			return Long.parseLong(tmpTab[1]);
		else
			return -1;
	}

	/**
	 * Animates alpha from its current value to 1 over 3.5 s and hides the layout when the
	 * animation ends. Callers set alpha to 1 first, so the banner stays fully shown for 3.5 s and
	 * then disappears.
	 */
	public void vanishView(final LinearLayout errorLayout) {
		errorLayout.animate()
		.alpha(1.0f)
		.setDuration(3500)
		.setListener(new AnimatorListenerAdapter() {				        
			@Override
			public void onAnimationEnd(Animator animation) {
				errorLayout.setVisibility(View.GONE);
			}
		});   
	}


	/**
	 * Shows the options from the server. When the first option's name holds the service marker, a
	 * message is built from its comma fields 1, 2 and 4 and its amount; otherwise each option
	 * becomes a single-choice row. VALIDER looks in GlobalVariables.productsOldClass for a product
	 * whose name equals the chosen option's name, ignoring case, and sends a top-up split into the
	 * entered amount and a debt part.
	 */
	public void drawListOfOptions(final List<OfferOptions> options,final boolean[] checkedItems, final ArrayList selectedItems)
	{   
		// Reset so that VALIDER asks for a choice until a row is picked in this dialog.
		selectedOffersOption=-1;

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);     
		alertDlg.setTitle("choisir une option");  

		String[]items=new String[options.size()];     

		if(options.get(0).getOfferName().contains("Service SABBAQLI")){
			alertDlg.setTitle("Service SABBAQLI");  
			
			Log.d("TAg : AppDebug",options.get(0).getOfferName());
			String[] split =  options.get(0).getOfferName().split(",");
			String  text = split[1]+""+split[2]+" Da ";
			text += "\nVoulez-vous payer la dette et activer l'offre "+split[4]+" ?";
			text += " ( "+ Double.parseDouble(options.get(0).getAmount())+" Da )";
			Log.d("TAg : AppDebug",text);

			alertDlg.setMessage(text);

		}
		else
		{
			for(int i=0;i<options.size();i++){     
				// Each row is the option name and, on a second line, its amount followed by "
				// DZD".
				items[i]=options.get(i).getOfferName()+"\n "+options.get(i).getAmount()+" DZD";
			}


			// which: index of selected items
			alertDlg.setSingleChoiceItems(items,-1, new DialogInterface.OnClickListener() {     
				@Override

				public void onClick(DialogInterface dialog, int which3) 
				{
					Log.d("ind:",which3+" is checked");
					selectedOffersOption=which3;


				}
			});     

		}

		Log.d("__ drawing",": "+options.toString());

		alertDlg.setPositiveButton("VALIDER",null);     

		alertDlg.setNegativeButton("ANNULER",null);     

		dialog = alertDlg.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {

				Button buttonPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				buttonPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							if(selectedOffersOption!=-1)
							{
								Log.d("checking","the product: "+options.get(selectedOffersOption).getOfferName());
								for(produit p1:GlobalVariables.productsOldClass)
								{
									Log.d("comparing",p1.getNAME_PRODUIT().toLowerCase()+" \n "+options.get(selectedOffersOption).getOfferName().toLowerCase());
									if(p1.getNAME_PRODUIT().toLowerCase().equals(options.get(selectedOffersOption).getOfferName().toLowerCase()))
									{
										Log.d("yayay","the product: "+p1.getNAME_PRODUIT()+" is assigned :) ");

										// solde is the entered amount read after the six-character
										// prefix, and the debt is the option price minus it: a
										// price "1,200" and an entry "DZD   500" give 1200 - 500 =
										// 700.
										double solde = Double.parseDouble(montant.getText().toString().substring(6, montant.getText().length())
												.replace(",", "").replace(" ", ""));
										
										String prixAyantDetteStr = options.get(selectedOffersOption).getAmount().replace(",", "").replace("\\.", "").replace("\u00A0", "");
										double dette = Double.parseDouble(prixAyantDetteStr) - solde;
										Log.d("sending req","the product: "+p1.getNAME_PRODUIT()+", "+prixAyantDetteStr+", "+dette+" "+solde+", "+numTel.getText().toString());

										// Both parts are cut to int, so 500.0 and 700.0 go as
										// "500" and "700"; the user, terminal and vendor ids
										// passed here are zeros.
										sendAsyncTopupOperation(TopUp.this,0, "0","0",p1.getID_PRODUIT().toString(), numTel.getText().toString(),""+(int)solde,""+(int)dette, false);
										break;
									}
								}

								// The dialog closes after any choice, whether or not a product
								// name matched.
								dialog.dismiss();
								return;
							}
							else 
							{

								Toast.makeText(thisActivity, "Veuillez choisir un produit !!", Toast.LENGTH_LONG).show();
							}	


						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				Button buttonNegative = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				buttonNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		dialog.show();

	}

	/**
	 * Index chosen in the option list, or -1 until the user picks a row.
	 */
	int selectedOffersOption;
	public String getIdProductByName(String string) {
		return "";
	}

	public void reset(DatabaseHelper dbb) {
		
	}

	public void updateProduct(Activity ctx2, int idCom, int idTpe) {
		
	}

}
