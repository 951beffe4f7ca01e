/*
 * Drives an Android NFC reader for ISO-DEP cards. initAdapter and initIntent store the adapter,
 * the activity and a single-top PendingIntent, which enableForegroundDispatch later passes to the
 * adapter together with the static FILTERS and TECHLISTS. Tag intents stored through setmIntent
 * feed everything else. SelectMF, GetRand and recharge each open their own IsoDep from that
 * intent, send one fixed command and close it again. connect instead keeps the IsoDep in a field,
 * so execute and executes can send many APDUs over it until colse ends the session; execute
 * therefore needs a successful connect first.
 */
package com.torvivo.app.nfc.cardreader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.os.Parcelable;
import android.util.Log;

import com.torvivo.app.nfc.exception.CardException;
import com.torvivo.app.nfc.util.Converter;
import com.torvivo.app.nfc.util.ErrorEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * nfc 连接普通卡片
 */
public class NfcCardManager {

	private Activity activity_;
	private IsoDep isodep_;
	private PendingIntent pendingIntent_;
	public static String[][] TECHLISTS;
	public static IntentFilter[] FILTERS;
	private NfcAdapter nfcAdapter_;
	private String TAG = "tag";
	private Intent mIntent = null;

	/**
	 * Only connect, execute and colse use this session field; the other methods declare locals
	 * with the same name that shadow it, so they never change it.
	 */
	private IsoDep isoDep = null;

	public Intent getmIntent() {
		return mIntent;
	}

	/**
	 * Only a tech-discovered intent replaces the stored one, so any other intent leaves the last
	 * tag in place.
	 */
	public void setmIntent(Intent mIntent) {
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(mIntent.getAction()) == false) {
			Log.d("h_bl", "非卡片接触产生的事件");
		} else {
			this.mIntent = mIntent;
		}
	}

	static {
		try {
			// Each inner array is its own tech list, so a tag matches when it offers IsoDep or
			// when it offers NfcA.
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() },
					new String[] { NfcA.class.getName() } };

			FILTERS = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };

		} catch (Exception e) {
		}
	}

	// 初始化
	public void initAdapter(Activity nfcCardActivity) {
		// getDefaultAdapter yields null on devices without NFC, and checkSupprotNFC reports that
		// case; checkOpenNFC uses the adapter without a null check, so it should only run after
		// checkSupprotNFC returns SUCESS.
		nfcAdapter_ = NfcAdapter.getDefaultAdapter(nfcCardActivity);
	}

	// 检查是否支持NFC
	public ErrorEnum checkSupprotNFC() {
		if (nfcAdapter_ == null) {
			Log.d("h_bl", "设备不支持NFC！");
			return ErrorEnum.ERR_NFC_NO;
		}

		return ErrorEnum.SUCESS;
	}

	// 检查NFC是否已开启
	public ErrorEnum checkOpenNFC() {
		if (nfcAdapter_.isEnabled() == false) {
			Log.d("h_bl", "设备不支持NFC！");
			return ErrorEnum.ERR_NFC_OPEN;
		}
		return ErrorEnum.SUCESS;
	}

	public void initIntent(Activity nfcCardActivity) {
		// FLAG_ACTIVITY_SINGLE_TOP makes a tag intent reach the running activity rather than start
		// a new copy of it.
		pendingIntent_ = PendingIntent.getActivity(nfcCardActivity, 0,
				new Intent(nfcCardActivity, nfcCardActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		activity_ = nfcCardActivity;
	}

	public void readData(Intent intent) {
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			System.out.println("从intent中获取标签信息！");
			Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (p != null) {
				Tag tag = (Tag) p;

				isodep_ = IsoDep.get(tag);
				if (isodep_ != null) {
				}

			}
		}
	}

	// 按AID选择应用
	public ArrayList<String> SelectMF() {
		// The result holds the sent command, then ">" plus the reply in hex. It stays empty when
		// no tag intent is stored, when the action differs or when connect or transceive fails,
		// and it is null only when the tag has no IsoDep, so callers must handle both cases.
		ArrayList<String> blockData = new ArrayList<>();
		// get the action from the Intent
		if (mIntent != null) {
			String action = mIntent.getAction();

			// check the event was triggered by the NFC adapter
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				// Get the TAG from the Intent
				Tag tagFromIntent = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

				IsoDep isoDep = IsoDep.get(tagFromIntent);
				if (isoDep != null) {
					try {
						isoDep.connect();
						// select
						String send = "00A4040008A000000632010105";
						byte[] sendData = Converter.hexStringToByte(send);
						byte[] recvB = isoDep.transceive(sendData);
						String recv = Converter.getHexString(recvB, recvB.length);
						blockData.add(send);
						blockData.add(">" + recv);

						// The link is closed after the single exchange so that the next method can
						// connect to the same tag again.
						isoDep.close();
					} catch (IOException e) {
						try {
							isoDep.close();
						} catch (IOException ce) {
						}
					}

				} else {
					blockData = null;
				}

			}
		}
		return blockData;
	}

	// 取随机数
	public ArrayList<String> GetRand() {
		// Works like SelectMF, including its empty and null results, but sends the challenge
		// command.
		ArrayList<String> blockData = new ArrayList<>();
		// get the action from the Intent
		if (mIntent != null) {
			String action = mIntent.getAction();

			// check the event was triggered by the NFC adapter
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
				// Get the TAG from the Intent
				Tag tagFromIntent = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

				IsoDep isoDep = IsoDep.get(tagFromIntent);
				if (isoDep != null) {
					try {
						isoDep.connect();
						// get challenge
						String send = "0084000004";
						byte[] sendData = Converter.hexStringToByte(send);
						byte[] recvB = isoDep.transceive(sendData);
						String recv = Converter.getHexString(recvB, recvB.length);
						blockData.add(send);
						blockData.add(">" + recv);

						isoDep.close();
					} catch (IOException e) {
						try {
							isoDep.close();
						} catch (IOException ce) {
						}
					}

				} else {
					blockData = null;
				}

			}
		}
		return blockData;
	}

	// 连接nfc
	public ErrorEnum connect(byte[] id) {
		// id must have room for the whole tag UID, because arraycopy throws an
		// IndexOutOfBoundsException for a shorter array and that exception is not caught here. The
		// results are ERR_CON_CARD for no intent or an IO failure, ERR_CARD for a wrong action,
		// ERR_CPU for a tag without IsoDep, and SUCESS with the link left open.
		if (mIntent == null) {
			return ErrorEnum.ERR_CON_CARD;
		} else {

			try {
				// get the action from the Intent
				String action = mIntent.getAction();

				// check the event was triggered by the NFC adapter
				if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
					// Get the TAG from the Intent
					Tag tagFromIntent = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
					isoDep = IsoDep.get(tagFromIntent);
					if (isoDep != null) {
						byte[] idtmp = tagFromIntent.getId();
						System.arraycopy(idtmp, 0, id, 0, idtmp.length);
						isoDep.connect();
						return ErrorEnum.SUCESS;

					} else {
						return ErrorEnum.ERR_CPU;
					}
				} else {
					return ErrorEnum.ERR_CARD;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return ErrorEnum.ERR_CON_CARD;

			}

		}

	}

	/**
	 * 执行APDU
	 * 
	 * @param cmd
	 *            APDU指令
	 * @return 执行结果
	 * @throws CardException
	 *             执行异常中断
	 */
	public CardRespone execute(String cmd) throws CardException {
		// The command hex string goes over the IsoDep kept by connect. An IOException becomes a
		// CardException, and a reply shorter than two bytes is wrapped as ERROR.
		byte[] recvB;

		try {
			recvB = isoDep.transceive(Converter.hexStringToByte(cmd));
		} catch (IOException ioe) {
			throw new CardException("卡片执行指令时连接异常");
		}
		return new CardRespone(recvB);
	}

	/**
	 * 执行APDU
	 * 
	 * @param cmds
	 *            APDU指令集
	 * @return 执行结果
	 * @throws CardException
	 *             执行异常中断
	 */
	public List<CardRespone> executes(String... cmds) throws CardException {

		// The loop stops after the first reply whose status is not 0x9000, but that reply is still
		// added. For three commands whose second one fails, the list holds two entries, so a size
		// below cmds.length means the sequence stopped early.
		List<CardRespone> responeList = new ArrayList<CardRespone>();
		for (int i = 0; i < cmds.length; i++) {
			String cmd = cmds[i];
			CardRespone respone = execute(cmd);
			responeList.add(respone);

			if (respone.isOkey() == false) {
				break;
			}
		}

		return responeList;
	}

	// 关闭连接
	public ErrorEnum colse() {
		// When connect never ran or the link is already closed, nothing is done and SUCESS is
		// returned, so repeated calls are harmless.
		try {
			if (isoDep != null && isoDep.isConnected()) {
				isoDep.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ErrorEnum.ERR_CON_CARD;

		}
		return ErrorEnum.SUCESS;
	}

	// 充值
	public ErrorEnum recharge() {
		// SUCESS means only that the exchange completed; the card's status word is not checked. A
		// missing intent gives ERR_SYSTEM, and IO failures give ERR_CON_CARD.
		if (mIntent == null) {
			return ErrorEnum.ERR_SYSTEM;
		}

		// get the action from the Intent
		String action = mIntent.getAction();

		// check the event was triggered by the NFC adapter
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			// Get the TAG from the Intent
			Tag tagFromIntent = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			IsoDep isoDep = IsoDep.get(tagFromIntent);
			if (isoDep != null) {
				try {
					isoDep.connect();
					// get challenge
					String send = "0084000004";
					byte[] sendData = Converter.hexStringToByte(send);
					byte[] recvB = isoDep.transceive(sendData);
					Converter.getHexString(recvB, recvB.length);

					isoDep.close();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						isoDep.close();
					} catch (IOException ce) {
					}
					return ErrorEnum.ERR_CON_CARD;
				}

			} else {
				return ErrorEnum.ERR_CPU;
			}

			return ErrorEnum.SUCESS;

		}
		return ErrorEnum.ERR_CARD;
	}

	/**
	 * Needs initAdapter and initIntent first, since it uses activity_ and pendingIntent_. Android
	 * requires dispatch to be enabled only while the activity is in the foreground and disabled
	 * before it pauses.
	 */
	public void enableForegroundDispatch() {
		if (nfcAdapter_ != null) {

			nfcAdapter_.enableForegroundDispatch(activity_, pendingIntent_, FILTERS, TECHLISTS);

		}
	}

	public void disableForegroundDispatch() {
		if (nfcAdapter_ != null) {
			nfcAdapter_.disableForegroundDispatch(activity_);
		}
	}

}
