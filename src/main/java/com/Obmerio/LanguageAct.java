/*
 * Shows a language picker: tapping the English or Arabic row saves a language code and a locale
 * code in the session, calls setLocale, then opens the next screen based on stored session state.
 * setLayout calls setLocale before it returns the layout id. Initialize sets up the header, the
 * click handlers and an entry animation, and registers the activity in TaxiUtil.mActivitylist and
 * the static mAct. onDestroy undoes both registrations. Routing reads the session keys Id,
 * IsOTPSend, trip_id and PLAT.
 */
package com.Obmerio;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obmerio.util.Colorchange;
import com.Obmerio.util.FontHelper;
import com.Obmerio.util.NC;
import com.Obmerio.util.SessionSave;
import com.Obmerio.util.TaxiUtil;

import java.util.Locale;

public class LanguageAct extends MainActivity{
	//Declaration
	public static Activity mAct;
	private TextView Title;
	private TextView DoneTxt;
	private LinearLayout SlideTxt;
	private LinearLayout english_lay, arabic_lay;
	Locale locale;

	@Override
	public int setLayout() {
		// setLocale runs before the layout id is returned, so any locale it applies is already set
		// when this layout is used.
		setLocale();
		return R.layout.langlay;
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void priorChanges() {
		FontHelper.applyFont(this, findViewById(R.id.userhome_contains));

		super.priorChanges();
	}

	@Override
	public void onBackPressed() {

		finish();

	}

	@Override
	public void Initialize() {
		Colorchange.ChangeColor(
				(ViewGroup) ((ViewGroup) ((Activity) this).findViewById(android.R.id.content)).getChildAt(0), this);
		TaxiUtil.mActivitylist.add(this);
		mAct = this;
		// The header views are looked up only outside tutorial mode; in tutorial mode Title,
		// DoneTxt and SlideTxt stay null.
		if (!TaxiUtil.isTutorial) {

			SlideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
			DoneTxt = (TextView) findViewById(R.id.rightIconTxt);
			DoneTxt.setVisibility(View.GONE);
			SlideTxt.setVisibility(View.INVISIBLE);
			Title = (TextView) findViewById(R.id.header_titleTxt);
			Title.setText(NC.getResources().getString(R.string.taxiname));
		}

		english_lay = (LinearLayout) findViewById(R.id.english_lay);
		arabic_lay = (LinearLayout) findViewById(R.id.arabic_lay);

		System.out.println("____________imagepath" + SessionSave.getSession("image_path", this) + "signInLogo.png");

		english_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are saved before setLocale runs, so it sees the new choice; English
				// stores "en" and "en_US", Arabic stores "ar" and "ar_IQ".
				SessionSave.saveSession("Lang", "en", LanguageAct.this);
				SessionSave.saveSession("Lang_Country", "en_US", LanguageAct.this);
				setLocale();
				calintent();
			}
		});
		arabic_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionSave.saveSession("Lang", "ar", LanguageAct.this);
				SessionSave.saveSession("Lang_Country", "ar_IQ", LanguageAct.this);
				setLocale();
				calintent();
			}
		});
		final LinearLayout bottomlay = (LinearLayout)findViewById(R.id.userhome_language_selection);
		// Posting the animation to the view's queue delays it until after the current pass, once
		// the layout is attached.
		bottomlay.post(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(LanguageAct.this, R.anim.zoom_out);
				bottomlay.startAnimation(animation);
			}
		});
	}

	// Opens the next screen depending on login, OTP and trip state stored in the session
	private void calintent() {
		// An empty Id means no one is logged in; a non-empty IsOTPSend then leads to
		// VerificationAct, otherwise to UserHomeAct.
		if (SessionSave.getSession("Id", LanguageAct.this).equals("")) {
			if (!SessionSave.getSession("IsOTPSend", this).equals("")) {
				Intent intent = new Intent(LanguageAct.this, VerificationAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Intent intent = new Intent(LanguageAct.this, UserHomeAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		}else{
			// Once logged in, both branches open MainHomeFragmentActivity only when PLAT is
			// neither empty nor "0.0"; for example, PLAT "0.0" starts nothing and this screen
			// stays open.
			if(SessionSave.getSession("trip_id",this).equals("")){
				if(!(SessionSave.getSession("PLAT", this)).equalsIgnoreCase("") && !SessionSave.getSession("PLAT", this).equalsIgnoreCase("0.0") ) {
					Intent mIntent = new Intent(LanguageAct.this, MainHomeFragmentActivity.class);
					System.out.println("tryAgain2");
					startActivity(mIntent);
					overridePendingTransition(0, 0);
					finish();
				}
			}else{
				if(!(SessionSave.getSession("PLAT", this)).equalsIgnoreCase("") && !SessionSave.getSession("PLAT", this).equalsIgnoreCase("0.0")) {
					startActivity(new Intent(LanguageAct.this, MainHomeFragmentActivity.class));
					overridePendingTransition(0,0);
					finish();
					return;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press clears a Register value of "1" or "2" before the default key handling
		// runs.
		if (SessionSave.getSession("Register", LanguageAct.this).equals("1")
				|| SessionSave.getSession("Register", LanguageAct.this).equals("2")) {
			SessionSave.saveSession("Register", "", LanguageAct.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaxiUtil.mActivitylist.remove(this);
		if (mAct == this)
			mAct = null;
	}
}
