/*
 * Shows the license text. setupContent swaps the base layout for R.layout.license and takes
 * frameLayout from it. onCreate then reads the raw resource line by line into one string and puts
 * it in the licenseText view.
 */
package info.sybevex.komoro.navigation.setting;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LicenseActivity extends FrameBaseActivity {

	@Override
	protected final void setupContent() {
		setContentView(R.layout.license);

		// Rebinds frameLayout to the view in this layout, since base class code works on that
		// field.
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ファイルの読み取りを行う
		StringBuilder licenseData = new StringBuilder();

		InputStreamReader streamReader = null;
		BufferedReader bufferedReader = null;
		try
		{
			// リソースより生データを読み込みます
			streamReader = new InputStreamReader(getResources().openRawResource(R.raw.license_2));
			bufferedReader = new BufferedReader(streamReader);
			String buffer;
			while (true)
			{
				// 行がなくなるまで処理する
				buffer = bufferedReader.readLine();
				if (buffer == null) { break; }

				// 読み込み結果をバッファに加えます
				licenseData.append(buffer);
				licenseData.append("\n");
			}

			// 終了処理
			bufferedReader.close();
			streamReader.close();
		}
		catch (Exception e) { }

		// This runs after the try block, so the view is filled even when reading failed.
		TextView licenseView = ((TextView) findViewById(R.id.licenseText));
		licenseView.setText(licenseData.toString());
	}
}
