/*
 * Login screen. onCreate picks the customer from the last saved login, or from the defaults in
 * ShellAppearanceControlModule, and wires the login button and the optional demo button to login.
 * login checks the input and posts a LoginRequest through NetInterface with a progress dialog. On
 * success it stores the session in ShellContextParamsModule, saves the customer in
 * ShellSPConfigModule, starts the logo task and opens the app. That app is started for a result,
 * and an exit_signal in the result closes this screen too.
 */
package com.dornemex.emp.shell.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevex.R;
import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.StringUtils;
import com.dornemex.eas.wf.ui.custom.CustomDialogConfirm;
import com.dornemex.eas.wf.ui.utils.DialogFactory;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.LoginRequest;
import com.dornemex.emp.net.message.mcloud.LoginResponse;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellLogoModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/**
 * 登录界面：客户为最近登录的客户，没有时为 manifest 中的默认客户。
 */
public class ShellLoginActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult. onActivityResult does not check it.
	 */
	private static final int REQUEST_OPEN_APP = 1;

	private EditText inputName;
	private EditText inputPassword;
	/**
	 * Fixed in onCreate and used by every press of the login button.
	 */
	private String custNo;
	private String custName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_login_activity);
		inputName = (EditText) findViewById(R.id.inputName);
		inputPassword = (EditText) findViewById(R.id.inputPassword);

		final ShellAppearanceControlModule appearance = ShellAppearanceControlModule.getInstance();
		ShellSPConfigModule.CustSP last = ShellSPConfigModule.getInstance().getLatestCustSP();
		if (last != null) {
			custNo = last.customerNumber;
			custName = last.customerName;
		} else {
			custNo = appearance.getDefaultCustomerNumber();
			custName = appearance.getDefaultCustomerName();
		}
		((TextView) findViewById(R.id.gotoSearchCustomerTV)).setText(custName);

		((Button) findViewById(R.id.loginSubmitBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at click time, so the latest typed values are sent.
				login(custNo, custName, inputName.getText().toString(), inputPassword.getText().toString());
			}
		});
		Button demoBtn = (Button) findViewById(R.id.loginDemoBtn);
		demoBtn.setVisibility(appearance.isNeedDemo() ? View.VISIBLE : View.GONE);
		demoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs in with the demo customer and account from the appearance settings,
				// ignoring the typed fields.
				login(appearance.getCustNo(), appearance.getCustName(), appearance.getUserName(),
						appearance.getPassword());
			}
		});
	}

	private void login(final String cust3gNo, final String customerName, final String userName,
			String password) {
		// Customer checks come first, then the user name. The password is not checked, so an empty
		// one is still sent.
		if (StringUtils.isStickBlank(cust3gNo) || StringUtils.isStickBlank(customerName)) {
			alert(R.string.alert_customer_info_empty);
			return;
		}
		if (StringUtils.isStickBlank(userName)) {
			alert(R.string.alert_name_is_empty);
			return;
		}
		final ShellContextParamsModule params = ShellContextParamsModule.getInstance();
		LoginRequest req = new LoginRequest();
		req.setCust3gNo(cust3gNo);
		req.setUserName(userName);
		req.setPassword(password);
		req.setDeviceId(params.getDeviceID());
		req.setAppClientId(params.getAppClientID());
		NetInterface.doHttpRemote(this, req, new LoginResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				// On failure NetInterface has already dismissed the dialog and shown the error
				// toast, so the screen just stays as it is.
				if (!r.isOk()) {
					return;
				}
				LoginResponse resp = (LoginResponse) r;
				// The customer number and user name stored here come from this call, while the
				// saved customer name and security flag come from the reply.
				params.setCurCust3gNo(cust3gNo);
				params.setCurUserName(userName);
				params.setSsoToken(resp.getSsoToken());
				params.setAccessToken(resp.getAccessToken());
				// Saving makes this customer the one that onCreate prefills next time.
				ShellSPConfigModule.getInstance().saveLatestCustSP(new ShellSPConfigModule.CustSP(
						resp.getCustomerName(), cust3gNo, resp.getSecurity()));
				ShellLogoModule.getInstance().startTask();
				openApp(params.getLoadRequestType());
			}
		});
	}

	/**
	 * 0 以 com.dornemex.eas.workflow 打开原生审批应用，1 至 3 打开 HTML5 壳。
	 */
	private void openApp(int loadRequestType) {
		Intent intent = new Intent();
		// Any value other than 0 opens the HTML5 shell activity by class name.
		if (loadRequestType == 0) {
			// Implicit intent resolved by action, so an installed activity must declare
			// com.dornemex.eas.workflow.
			intent.setAction("com.dornemex.eas.workflow");
		} else {
			intent.setClassName(this, "com.dornemex.emp.shell.html5.HTML5ShellActivity");
		}
		startActivityForResult(intent, REQUEST_OPEN_APP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NativeShellActivity sets exit_signal when the user confirms an exit. Any other return
		// keeps the login screen open.
		if (data != null && data.getBooleanExtra("exit_signal", false)) {
			finish();
		}
	}

	private void alert(int messageId) {
		final CustomDialogConfirm dialog = DialogFactory.getAlertDialog(this);
		// The message is resolved from the string resource id and set before the dialog is shown.
		dialog.setMessage(getString(messageId));
		dialog.show();
	}
}
