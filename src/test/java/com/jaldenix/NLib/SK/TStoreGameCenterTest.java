/*
 * Drives TStoreGameCenter through login, ranking, achievement, save data and the install and
 * upgrade prompts, checking toasts, dialogs and what the game is told. start() clears the static
 * instance by reflection so that a new game center is built, registers the account GameCenter will
 * know, and then creates the game center. told() reads the nth resultLoginTstoreAuth call, whose
 * first argument is MS949 bytes: the nickname on success, or the name of the failed request.
 */
package com.jaldenix.NLib.SK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.UpgradeGameCenterReceiver;
import com.skt.gamecenter.common.LeaderBoardManager;

import java.lang.reflect.Field;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TStoreGameCenterTest {
	private Cocos2dxActivity a;

	@Before
	public void setUp() {
		NativeGame.CALLS.clear();
		// POINTS is static, so rankings from earlier tests are cleared.
		LeaderBoardManager.POINTS.clear();
		a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
	}

	/** A new game center; the service knows id/pw (별) unless id is null. */
	private TStoreGameCenter start(String id, boolean skt, boolean auto, boolean debug) throws Exception {
		Field f = TStoreGameCenter.class.getDeclaredField("mTStoreGameCenter");
		f.setAccessible(true);
		// Without this reset createGameCenter would return the earlier instance, as the assertSame
		// below shows for a second call.
		f.set(null, null);
		GameCenter.signUp(id, "pw", "별", skt, auto);
		TStoreGameCenter gc = (TStoreGameCenter) TStoreGameCenter.createGameCenter("game", "gcid", debug);
		ShadowLooper.idleMainLooper();
		return gc;
	}

	private static void toast(String text) {
		ShadowLooper.idleMainLooper();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void told(int n, String id, boolean ok) throws Exception {
		Object[] t = NativeGame.calls("resultLoginTstoreAuth").get(n);
		assertArrayEquals(id.getBytes("MS949"), (byte[]) t[0]);
		assertEquals(ok, t[1]);
	}

	/** The game center's receivers; the manifest's receivers count apart. */
	private int receivers() {
		int n = 0;
		// Only receivers from com.skt.gamecenter. classes are counted, which keeps the game
		// center's own registrations apart from the manifest's.
		for (ShadowApplication.Wrapper w : shadowOf(a.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver.getClass().getName().startsWith("com.skt.gamecenter.")) n++;
		return n;
	}

	@Test
	public void loginAsSktLineOrStoredIdElseFails() throws Exception {
		TStoreGameCenter gc = start(null, false, false, true);
		assertSame(gc, TStoreGameCenter.createGameCenter("game", "gcid", true));
		// Debug true gives serverId 1 here, and debug false gives 2 below.
		assertEquals(1, GameCenter.serverId);
		// Creating the game center registers two receivers, and release removes both.
		assertEquals(2, receivers());
		// With no account known, login fails with a toast and a false result named loginAuth.
		toast("인증 실패");
		told(0, "loginAuth", false);
		gc.release();
		ShadowLooper.idleMainLooper();
		assertEquals(0, receivers());

		gc = start("kim", false, true, false);
		assertEquals(2, GameCenter.serverId);
		// With auto login the stored account signs in and the game is told the nickname.
		toast("인증 성공");
		told(1, "별", true);
		// A wrong password fails the same way as having no account.
		gc.loginAuth("kim", "nope");
		toast("인증 실패");
		told(2, "loginAuth", false);
		// With the skt flag and no auto login, login still succeeds.
		start("kim", true, false, true);
		toast("인증 성공");
		told(3, "별", true);
	}

	@Test
	public void requestsNeedLoginThenAreAnswered() throws Exception {
		TStoreGameCenter gc = start(null, false, false, true);
		int toasts = ShadowToast.shownToastCount();
		// Without a login each request fails at once, giving five false results in call order and
		// no new toast.
		gc.setRanking("lb", "1200", "pt");
		gc.setAchivement("ach", "10");
		gc.setSaveData(new byte[] {1});
		gc.getSaveData();
		ShadowLooper.idleMainLooper();
		String[] names = {"loginAuth", "setRanking", "setAchivement", "setSaveData", "getSaveData"};
		for (int i = 0; i < 5; i++) {
			told(i, names[i], false);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());

		gc = start("kim", true, false, true);
		gc.setRanking("lb", "1200", "pt");
		toast("랭킹 등록 성공");
		// The score is stored both alone and with its unit appended.
		assertArrayEquals(new String[] {"1200", "1200pt"}, LeaderBoardManager.POINTS.get("lb"));
		gc.setAchivement("ach", "10");
		toast("업적 등록 성공");
	}

	@Test
	public void saveComesBackThroughDownload() throws Exception {
		TStoreGameCenter gc = start("kim", true, false, true);
		gc.getSaveData();
		// Nothing has been saved yet, so the download fails.
		toast("세이브 파일 받기 실패");
		gc.setSaveData(new byte[] {7, 8});
		toast("세이브 파일 등록 성공");
		gc.getSaveData();
		toast("세이브 파일 받기 성공");
		// The uploaded bytes come back to the game through downloadReceiver.
		assertArrayEquals(new byte[] {7, 8}, (byte[]) NativeGame.last("downloadReceiver")[0]);

		// An empty save still toasts upload success, but the download that follows shows no toast
		// of its own and sends nothing to the game.
		gc.setSaveData(new byte[0]);
		gc.getSaveData();
		toast("세이브 파일 등록 성공");
		assertEquals(1, NativeGame.calls("downloadReceiver").size());
	}

	private static AlertDialog shown(String message) {
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage());
		return d;
	}

	private void upgrading(boolean on) {
		a.sendBroadcast(new Intent(UpgradeGameCenterReceiver.ACTION).putExtra("upgrading", on));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void callGameCenterAsksForWhatIsMissing() throws Exception {
		TStoreGameCenter gc = start(null, false, false, true);
		gc.callGameCenter();
		String tstore = "Tstore가 설치되어 있지 않습니다. 다운로드 받으시겠습니까?";
		// The game center app is missing, so that prompt comes first, and accepting it leads to
		// the store prompt because the store app is missing too.
		AlertDialog first = shown("게임센터가 설치되어 있지 않습니다. 다운로드 받으시겠습니까?");
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog second = shown(tstore);
		shadowOf(a.getPackageManager()).addPackage(GameCenter.TSTORE_PACKAGE);
		// Even with the store installed, accepting again leaves the store prompt as the latest
		// dialog.
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertSame(second, shown(tstore));

		shadowOf(a.getPackageManager()).addPackage(GameCenter.GAMECENTER_PACKAGE);
		// With both apps installed, an upgrading broadcast makes callGameCenter show the busy
		// message.
		upgrading(true);
		gc.callGameCenter();
		String busy = "게임센터가 업그레이드 중입니다. 잠시 후 다시 시도해 주세요";
		AlertDialog upgrade = shown(busy);
		upgrading(false);
		gc.callGameCenter();
		// After the upgrading broadcast turns off, the busy dialog is still the latest, so no new
		// dialog appeared.
		assertSame(upgrade, shown(busy));
	}
}
