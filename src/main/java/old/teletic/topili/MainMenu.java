/*
 * Hosts the app's home screen: a right-side drawer menu of account actions, five animated feature
 * cards and an ad strip. onCreate builds the views, starts the push service if it is not already
 * running, and wires the card and drawer listeners. When GlobalVariables.showADs is set, onResume
 * and onPause start and cancel an ad loader through GlobalVariables.loadAdTask, and four of the
 * cards hand their target intent to an AdProgressTask instead of starting it directly.
 * GlobalVariables.currentActivity is set to a tag naming the screen being shown or opened. Back
 * asks before ending the whole process, and onDestroy broadcasts to RestartReceiver.
 */
package old.teletic.topili;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.BillsActivities.BillChoicesActivity;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.VendorInfo;
import old.teletic.topili.MoneyTransferActivities.MoneyTransferOptions;
import old.teletic.topili.TopupActivities.OfferPriceActivity;
import old.teletic.topili.TopupActivities.TopUp;
import old.teletic.topili.ads.AdProgressTask;
import old.teletic.topili.ads.LoadAdTask;
import old.teletic.topili.epaymentActivities.E_PaymentOptions;
import old.teletic.topili.service.PushNotificationService;
import old.teletic.topili.service.RestartReceiver;

public class MainMenu extends AppCompatActivity {

    /**
     * A one-element array rather than a plain int, so the ad tasks it is handed to share one
     * mutable slot with this activity. While ads are on, it is reset to -1 on every resume and
     * pause.
     */
    public static int[]currentIndex = {-1};

    DrawerLayout drawerLayout;
    ListView menuList;
    CardView background1, background2, background3, background4, background5;
    ImageView image1, image2, image3, image4, image5, adImageContent, backgroundOne;
    LinearLayout description1, description2, description3, description4, description5, mainMenuAd;

    boolean isSpeakButtonLongPressed = false;

    /**
     * Runs after onCreate, so adImageContent is already bound when the loader receives it. A new
     * LoadAdTask is created on each resume because an AsyncTask instance can execute only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(GlobalVariables.showADs){
            currentIndex[0] = -1;
            GlobalVariables.currentActivity = "MAIN";
            // Stored globally so onPause can cancel this same task. currentActivity is set back to
            // "MAIN" because a card tap changes it before another screen opens.
            GlobalVariables.loadAdTask = new LoadAdTask(this, adImageContent, 0, "MAIN",currentIndex);
            GlobalVariables.loadAdTask.execute();
            Log.d("topup", "resumed");
        }
    }

    /**
     * Mirrors onResume and acts only when ads are on. It cancels the running loader with
     * interruption allowed and clears the global reference, so the loader is asked to stop while
     * this screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(GlobalVariables.showADs){
            GlobalVariables.loadAdTask.cancel(true);
            currentIndex[0] = -1;
            GlobalVariables.loadAdTask = null;
            Log.d("topup", "paused");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        GlobalVariables.currentActivity = "MAIN";
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        menuList = (ListView) findViewById(R.id.menuOnLine);

        // The instance only supplies its class for the intent and for the running check.
        // startService is skipped when a service with that class name is already running, so
        // reopening the menu sends no second start request.
        PushNotificationService pushService = new PushNotificationService();
        Intent i = new Intent(this, pushService.getClass());
        if (!isMyServiceRunning(pushService.getClass())) {
            startService(i);
        }

        TextView userName = (TextView) findViewById(R.id.userInfo);

        // GlobalVariables.vendorInfo must be non-null when this activity is created, or building
        // this text fails.
        userName.setText("Nom commerçant : " + GlobalVariables.vendorInfo.getNameVendor()
                +"\n\nId commerçant : " + GlobalVariables.vendorInfo.getIdVendor()
                +"\n\nVersion de l'app : 3.03");

        // These are parallel lists: index n of array is the label and index n of drawables is its
        // icon. The same index is the position handled in onItemClick, so adding, removing or
        // reordering an entry means changing both lists and the switch together.
        final ArrayList<String> array = new ArrayList<String>();
        final ArrayList<Integer> drawables = new ArrayList<Integer>();

        array.add("Notifications");
        drawables.add(R.drawable.bell);

        array.add("Recharger une carte");
        drawables.add(R.drawable.add_orange);

        array.add("Paramètres");
        drawables.add(R.drawable.parameters);

        array.add("À propos");
        drawables.add(R.drawable.info);

        array.add("Prix d'achat");
        drawables.add(R.drawable.transfer);

        array.add("Se déconnecter");
        drawables.add(R.drawable.logout);


        MenuAdapter menuAdapter = new MenuAdapter(MainMenu.this, array, drawables);
        menuList.setAdapter(menuAdapter);
        registerForContextMenu(menuList);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View v, int position,
                                    long id) {
                // Positions follow the insertion order above: 0 opens notifications, 1 shows the
                // "Recharger une carte" dialog, 2 shows the password dialog, 3 shows the about
                // dialog, 4 opens the purchase price screen, and 5 only finishes this activity.
                switch (position){
                    case 0:
                        Intent intent = new Intent(MainMenu.this, NotificationsActivity.class);
                        startActivity(intent);
                        break;

                    case 1:
                        new CustomDialogCardCode(MainMenu.this, "", "").show();
                        break;

                    case 2:
                        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(MainMenu.this);
                        changePasswordDialog.show();
                        break;

                    case 3:
                        VendorInfo vendorInfo = GlobalVariables.vendorInfo;
                        final InformationDialog aboutDialog = new InformationDialog(getApplicationContext());
                        aboutDialog.CustomDialog(MainMenu.this, "À propos",
                                "Identifiant du client: "+vendorInfo.getIdVendor()+
                                        "\nNom du client: "+vendorInfo.getNameVendor()+
                                        "\nVersion de l'app: 3.03"+
                                        "\nsupport(1): 0500.00.00.01"+
                                        "\nsupport(2): 0500.00.00.02"+
                                        "\nsupport(3): 0500.00.00.03\n", InformationDialog.SUCCESS_DIALOG);
                        aboutDialog.setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aboutDialog.dismiss();
                            }
                        });
                        aboutDialog.show();
                        break;
                    case 4:
                        Intent intent2 = new Intent(MainMenu.this, OfferPriceActivity.class);
                        startActivity(intent2);
                        break;
                    case 5:
                        finish();
                        break;
                }

                // This runs after every branch, including position 5, where finish() has already
                // been called. The drawer it closes is the one on the right edge.
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });


        adImageContent = (ImageView) findViewById(R.id.adImageContent);
        mainMenuAd = (LinearLayout) findViewById(R.id.mainMenuAd);
        // With ads off, the whole ad container is removed from the layout and onResume never
        // starts a loader, so adImageContent is never filled.
        if(!GlobalVariables.showADs) mainMenuAd.setVisibility(View.GONE);

        image1 = (ImageView) findViewById(R.id.imageTopup);
        image2 = (ImageView) findViewById(R.id.imageTransfer);
        image3 = (ImageView) findViewById(R.id.imageBuying);
        image4 = (ImageView) findViewById(R.id.imageHistory);
        image5 = (ImageView) findViewById(R.id.imageBill);
        background1 = (CardView) findViewById(R.id.background1);
        description1 = (LinearLayout) findViewById(R.id.descriptionTopup);

        background2 = (CardView) findViewById(R.id.background2);
        description2 = (LinearLayout) findViewById(R.id.descriptionTransfer);

        background3 = (CardView) findViewById(R.id.background3);
        description3 = (LinearLayout) findViewById(R.id.descriptionBuying);

        background4 = (CardView) findViewById(R.id.background4);
        description4 = (LinearLayout) findViewById(R.id.descriptionHistory);

        background5 = (CardView) findViewById(R.id.background5);
        description5 = (LinearLayout) findViewById(R.id.descriptionBill);

        // Each long press toggles the matching card's description panel. Short taps are handled by
        // the separate click listeners set below.
        background1.setOnLongClickListener(topupLongClickListener);
        background2.setOnLongClickListener(transferLongClickListener);
        background3.setOnLongClickListener(buyingLongClickListener);
        background4.setOnLongClickListener(historyLongClickListener);
        background5.setOnLongClickListener(billLongClickListener);

        background1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(),
                        TopUp.class);

                // With ads on, the intent is passed to AdProgressTask rather than started here.
                // While an earlier AdProgressTask is still in progress the tap is ignored, so
                // repeated taps don't stack tasks. With ads off, the screen opens at once.
                if(GlobalVariables.showADs) {
                    if (!AdProgressTask.inProgress) {
                        GlobalVariables.currentActivity = "TOPUP";
                        AdProgressTask adProgressTask = new AdProgressTask(MainMenu.this, "TOPUP",intent,currentIndex);

                        // On API 11 and up, plain execute() runs tasks one at a time on a shared
                        // serial executor. The thread pool lets this task run alongside the ad
                        // loader started in onResume instead of queuing behind it.
                        if (Build.VERSION.SDK_INT >= 11) {
                            adProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else adProgressTask.execute();
                    }
                }
                else startActivity(intent);

            }
        });

        // Same flow as the top-up card, with "TRANSACTION" used as both the currentActivity tag
        // and the task tag. In each card the two strings are identical.
        background2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(),
                        MoneyTransferOptions.class);

                if(GlobalVariables.showADs) {
                    if (!AdProgressTask.inProgress) {
                        GlobalVariables.currentActivity = "TRANSACTION";
                        AdProgressTask adProgressTask = new AdProgressTask(MainMenu.this, "TRANSACTION",intent,currentIndex);

                        if (Build.VERSION.SDK_INT >= 11) {
                            adProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else adProgressTask.execute();
                    }
                }
                else startActivity(intent);
            }
        });
        // Same flow for the e-payment options screen, tagged "E-PAYMENT".
        background3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getApplicationContext(),
                        E_PaymentOptions.class);

                if(GlobalVariables.showADs) {
                    if (!AdProgressTask.inProgress) {
                        GlobalVariables.currentActivity = "E-PAYMENT";
                        AdProgressTask adProgressTask = new AdProgressTask(MainMenu.this, "E-PAYMENT",intent,currentIndex);

                        if (Build.VERSION.SDK_INT >= 11) {
                            adProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else adProgressTask.execute();
                    }
                }
                else startActivity(intent);
            }
        });
        // Same flow for the bill choices screen, tagged "PAYEMENT".
        background5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent intent = new Intent(getApplicationContext(),
                        BillChoicesActivity.class);

                if(GlobalVariables.showADs) {
                    if (!AdProgressTask.inProgress) {
                        GlobalVariables.currentActivity = "PAYEMENT";
                        AdProgressTask adProgressTask = new AdProgressTask(MainMenu.this, "PAYEMENT",intent,currentIndex);

                        if (Build.VERSION.SDK_INT >= 11) {
                            adProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else adProgressTask.execute();
                    }
                }
                else startActivity(intent);
            }
        });


        int widthOfScreen = getWindowManager().getDefaultDisplay().getWidth();
        // These offsets are absolute pixels. animRight moves an image from 80 px left of its place
        // to its place over one second, and animLeft does the same from 80 px right. A repeat
        // count of 0 plays each animation once.
        TranslateAnimation animRight = new TranslateAnimation(-80, 0, 0, 0);
        animRight.setDuration(1000);
        animRight.setRepeatCount(0);

        TranslateAnimation animLeft = new TranslateAnimation(80, 0, 0, 0);
        animLeft.setDuration(1000);
        animLeft.setRepeatCount(0);

        // Alternating the directions makes neighbouring cards slide in from opposite sides each
        // time the activity is created.
        image1.startAnimation(animLeft);
        image2.startAnimation(animRight);
        image3.startAnimation(animLeft);
        image4.startAnimation(animRight);
        image5.startAnimation(animLeft);

    }

    /**
     * Each long-click listener loads its own animation resource onto its card's image. It then
     * flips the matching description between VISIBLE and GONE, so one press shows the panel and
     * the next hides it.
     */
    private View.OnLongClickListener topupLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.shake_rotate);
            image1.setAnimation(anim);
            if (description1.getVisibility() == View.VISIBLE) {
                description1.setVisibility(View.GONE);
            } else {
                description1.setVisibility(View.VISIBLE);
            }
            // Returning true consumes the long press, so the card's click listener does not also
            // fire and open the screen when the finger lifts.
            return true;
        }
    };

    private View.OnLongClickListener transferLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.shake);
            image2.setAnimation(anim);
            if (description2.getVisibility() == View.VISIBLE) {
                description2.setVisibility(View.GONE);
            } else {
                description2.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };


    private View.OnLongClickListener buyingLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.shake_up);
            image3.setAnimation(anim);
            if (description3.getVisibility() == View.VISIBLE) {
                description3.setVisibility(View.GONE);
            } else {
                description3.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };

    private View.OnLongClickListener historyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.shake_vibrate);
            image4.setAnimation(anim);
            if (description4.getVisibility() == View.VISIBLE) {
                description4.setVisibility(View.GONE);
            } else {
                description4.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };

    private View.OnLongClickListener billLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            image5.setAnimation(anim);
            if (description5.getVisibility() == View.VISIBLE) {
                description5.setVisibility(View.GONE);
            } else {
                description5.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };


    /**
     * Replaces the default back action, which would only finish this activity, with a confirmation
     * dialog. "Annuler" dismisses the dialog and leaves the session open.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainMenu.this);

        builder.setTitle("Fermer la session");
        String msg = "Voulez vous terminer la session?";
        builder.setMessage(msg);

        builder.setNeutralButton("Fermer", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // System.exit(0) ends the whole process, not just this activity. Other activities
                // in the back stack and in-memory static state such as GlobalVariables go with it.
                finish();
                System.exit(0);
            }
        });

        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Only request code 0 is handled. A RESULT_OK result is expected to carry a "QR_CODE" string
     * extra, which is logged and shown in a short toast. Other codes go only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("QR_CODE");
                Log.d("QR contents", contents);
                Toast.makeText(MainMenu.this, contents, Toast.LENGTH_SHORT).show();
            }

            if (resultCode == RESULT_CANCELED) {
                Log.d("QR contents", "canceled");
            }
        }
    }

    /**
     * Requests the CAMERA permission at runtime with request code 1.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * Compares the fully qualified class name with every service ActivityManager reports;
     * Integer.MAX_VALUE removes the cap on how many entries come back. Returns false when nothing
     * matches, including when the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service status", "Running");
                return true;
            }
        }
        Log.i("Service status", "Not running");
        return false;
    }

    @Override
    protected void onDestroy() {

        // An explicit broadcast: setClass targets RestartReceiver directly, and the intent also
        // carries the "restartservice" action. It is sent before super.onDestroy(), while the
        // activity is still a valid context.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, RestartReceiver.class);
        this.sendBroadcast(broadcastIntent);
        super.onDestroy();

    }

}
