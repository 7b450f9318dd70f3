/*
 * Six-digit passcode page that guards the private video list. afterViewCreated pushes a
 * VerifyKeyboardFragment, and its key presses arrive in onDialogResult, where digits build up
 * input and are shown as asterisks. onResume reads the stored key to choose between setting a
 * first passcode and checking one. submitPassword either stores AesUtils.encrypt(salt, input) or
 * compares that value with the stored key; on success it pops two entries and opens
 * PrivacyVideoFragment.
 */
package com.lanreza.vmplayer.ui.module.main.privatevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vmplayer.api.common.AesUtils;
import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

/**
 * 密码校验页面
 * 
 */
public class PrivateVideoVerifyFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView tipsText;
	private TextView passwordText;

	private VerifyKeyboardFragment keyboardFragment;
	private PrivacyVideoFragment listFragment;

	/**
	 * Digits typed so far, from 0 to 6 characters; every path assigns a string, so it is never
	 * null.
	 */
	private String input = "";
	/**
	 * True when no key is stored yet, so the next full entry is saved instead of checked;
	 * recomputed on each onResume.
	 */
	private boolean isSettingKey = false;
	/**
	 * Device id used as the salt for AesUtils.encrypt; when no id is available it falls back to
	 * the empty string, so encrypt never receives null.
	 */
	private String salt;
	/**
	 * Read in onResume; checkPassword compares the encrypted entry with it.
	 */
	private String storedKey;

	/**
	 * 构造方法
	 */
	public PrivateVideoVerifyFragment() {
		super();
		this.tag = "PrivateVideoVerifyFragment";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Fragment#onCreateView(android.view.LayoutInflater
	 * ,android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_private_video_verify,
				container, false);

		initViews();
		afterViewCreated();

		return rootView;
	}

	/**
	 * 初始化参数
	 */
	@Override
	protected void initArgs() {
	}

	/**
	 * 初始化页面上的控件
	 */
	protected void initViews() {
		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.tv_enter_password, this);

		tipsText = (TextView) findView(R.id.tv_enter_tips);
		passwordText = (TextView) findView(R.id.tv_enter_password);

		salt = DeviceUtils.getDeviceId(context);
		if (salt == null) {
			salt = "";
		}
	}

	/**
	 * 在页面创建后，初始化一些操作
	 */
	protected void afterViewCreated() {
		keyboardFragment = new VerifyKeyboardFragment();
		// The keyboard is created once here and reused by every later showKeyboard call.
		showKeyboard();
	}

	/**
	 * 展示键盘
	 */
	private void showKeyboard() {
		if (null != keyboardFragment && !keyboardFragment.isAdded()) {
			// 防止重复添加
			navigator.addFragment(
					R.id.rl_root, keyboardFragment, keyboardFragment
							.getFragmentTag(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume, so a key saved by an earlier submit switches the page into
		// checking mode.
		storedKey = RunTime.Get("private_video_verify_key");
		if (storedKey == null) {
			tipsText.setText(getResources().getString(
					R.string.fragment_private_video_verify_setting_tips));
			isSettingKey = true;
		} else {
			tipsText.setText(getResources().getString(
					R.string.fragment_private_video_verify_enter_tips));
			isSettingKey = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the typed digits when the page is destroyed so they do not stay in the field.
		clearInput();
	}

	@Override
	public void onDialogResult(String tag, String key, int id, Object param) {
		// Only events from the keyboard fragment are handled: -1 pops twice, 0 to 9 append that
		// digit, 10 clears, 11 deletes one digit and 12 submits; any other id is ignored.
		if (tag.equals("PrivateVideoVerifyKeyboardFragment")) {
			switch (id) {
			// Pops twice, the same as the success path, since the keyboard was pushed above this
			// page.
			case -1:
				navigator.pop();
				navigator.pop();
				break;
			case 0:
				appendDigit("0");
				break;
			case 1:
				appendDigit("1");
				break;
			case 2:
				appendDigit("2");
				break;
			case 3:
				appendDigit("3");
				break;
			case 4:
				appendDigit("4");
				break;
			case 5:
				appendDigit("5");
				break;
			case 6:
				appendDigit("6");
				break;
			case 7:
				appendDigit("7");
				break;
			case 8:
				appendDigit("8");
				break;
			case 9:
				appendDigit("9");
				break;
			case 10:
				clearInput();
				break;
			case 11:
				deleteDigit();
				break;
			case 12:
				submitPassword();
				break;
			}
		}
	}

	/**
	 * 添加输入
	 * 
	 * @param digit
	 */
	private void appendDigit(String digit) {
		if (null != digit) {
			// Input stops growing at six digits; further presses are ignored until a delete or a
			// clear.
			if (input.length() != 6) {
				input += digit; // input append
				// 对input进行掩码
				String hidedInput = maskPassword(input);
				passwordText.setText(hidedInput);
			}
		}
	}

	/**
	 * 删除所有输入
	 */
	private void clearInput() {
		input = "";
		passwordText.setText("");
	}

	/**
	 * 删除输入的字符
	 */
	private void deleteDigit() {
		int inputLen = input.length();
		// Deleting from empty input does nothing.
		if (inputLen > 0) {
			input = input.substring(0, inputLen - 1);

			// 对input进行掩码
			String hidedInput = maskPassword(input);
			passwordText.setText(hidedInput);
		}
	}

	/**
	 * 对输入的文本进行掩码
	 * 
	 * @param input
	 * @return 掩码后的输入文本
	 */
	private String maskPassword(String input) {
		// One asterisk per character, so "4071" becomes "****"; null input gives no asterisks.
		String hidedInput = "";
		if (null == input) {
			return hidedInput;
		}

		for (int i = 0; i < input.length(); i++) {
			hidedInput += "*";
		}

		return hidedInput;
	}

	/**
	 * 确定输入
	 */
	private void submitPassword() {
		if (null != input) {
			Analytics.getInstance().track("mine_privacy_video_verify");

			// Fewer than six digits shows a toast and returns, keeping the partial input.
			if (input.length() != 6) {
				Toast.makeText(
						context,
						getResources()
								.getString(
										R.string.fragment_private_video_verify_enter_request_tips),
						Toast.LENGTH_LONG).show();
				Analytics
						.getInstance()
						.track(
								"mine_privacy_video_verify_password_length_not_enough");
				return;
			}

			// In setting mode the encrypted entry is saved and the code falls through to the
			// shared success path.
			if (isSettingKey) {
				String encryptedPwd = AesUtils.encrypt(salt, input);
				RunTime
						.Set("private_video_verify_key",
								encryptedPwd);
			} else {
				// A wrong passcode keeps the typed input, so the user has to delete or clear it.
				if (!checkPassword(input)) {
					Toast
							.makeText(
									context,
									getResources()
											.getString(
													R.string.fragment_private_video_verify_enter_error_tips),
									Toast.LENGTH_LONG).show();
					Analytics.getInstance().track(
							"mine_privacy_video_verify_fail");
					return;
				}
			}

			Toast
					.makeText(
							context,
							getResources()
									.getString(
											R.string.fragment_private_video_verify_enter_success_tips),
							Toast.LENGTH_LONG).show();
			Analytics.getInstance().track("mine_privacy_video_verify_success");

			// Input is cleared before leaving; the list fragment is created once and reused on
			// later successes.
			input = "";
			navigator.pop();
			navigator.pop();
			if (null == listFragment) {
				listFragment = new PrivacyVideoFragment();
			}
			navigator.addFragment(
					R.id.rl_root, listFragment, listFragment.getFragmentTag(),
					true);
		}
	}

	/**
	 * 检查输入的密码是否一致
	 * 
	 * @param pwd
	 * @return true/false
	 */
	private boolean checkPassword(String pwd) {
		if ((pwd == null) || (storedKey == null) || (salt == null)) {
			return false;
		}

		// 对输入的pwd进行salt之后，加密
		String encryptedKey = AesUtils.encrypt(salt, pwd);

		return storedKey.equals(encryptedKey);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			navigator.pop();
			break;
		case R.id.tv_enter_password:
			// Tapping the password field brings the keyboard back if it is no longer added.
			showKeyboard();
			break;
		}
	}
}
