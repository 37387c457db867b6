/*
 * Shows the about screen: the version text is filled from the installed package's versionName, and
 * the license button opens LicenseActivity.
 */
package info.sybevex.komoro.navigation.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;

public class AboutActivity extends FrameBaseActivity implements android.view.View.OnClickListener {

	@Override
	protected final void setupContent() {
		// Installs the about layout and stores its frameLayout in the inherited field.
		this.setContentView(R.layout.about);
		this.frameLayout = (FrameLayout)this.findViewById(R.id.frameLayout);
	}

	@Override
	public void onClick(View view) {
		// The activity itself is the license button's click handler; clicks from any other view ID
		// are ignored.
		if (view.getId() == R.id.licenseButton)
			BaseActivity.openActivityWithFlags(this, LicenseActivity.class, false, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.findViewById(R.id.licenseButton).setOnClickListener(this);

        try {
			// If the package lookup or the view lookup throws, the exception is dropped and the
			// version text keeps whatever the layout gave it.
			PackageInfo packageManager = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String version = packageManager.versionName;
			TextView textView = (TextView)this.findViewById(R.id.versionText);
			textView.setText(version);
		} catch (Exception exception) {
		}
    }

}
