package tod.gemphis.stungunsimulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.util.Timer;

/**
 * Launcher splash. It offers the developer page in a dialog, and a timer then closes it and opens
 * SecondActivity.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		new AlertDialog.Builder(this)
				.setMessage(R.string.developer_message)
				.setPositiveButton(R.string.developer_yes, new DeveloperLinkListener(this))
				.setNegativeButton(R.string.developer_no, new DismissDialogListener(this))
				.show();

		new Timer().schedule(new LaunchSecondTimerTask(this), 3000);

	}

}
