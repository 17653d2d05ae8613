/*
 * Robolectric tests for RxJava lifecycle binding and several parsers. The presenter test walks an
 * RxMvpPresenter through create, start, resume, pause, stop and destroy, and checks that each
 * binding ends at its matching closing event. The relay test checks that the last event is
 * replayed to late subscribers of its type. The remaining tests feed sample strings to the
 * channel-ticket, common-ticket, medal and signal AP config helpers.
 */
package com.yy.mobile.mvplifecycle2;

import static org.junit.Assert.*;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.richtext.ChannelAirTicketParser;
import com.yy.mobile.richtext.TreasureCBAMedal;
import com.yy.mobile.richtext.YCommonTicketFilter;
import com.yy.mobile.rxbus.RxBehaviorRelay;
import com.yy.mobile.uniondif.SignalAPConfigManager;
import com.yyproto.outlet.LoginRequest.ConfigDbgItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class RxTextTest {

    @Before
    public void setUp() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setDebuggable(true);
    }

    private static TestObserver<Object> bind(RxMvpPresenter<MvpView> p) {
        // Observable.never() never completes on its own, so any completion seen by the
        // TestObserver comes only from the lifecycle binding.
        return Observable.never().compose(p.bindToLifecycle()).test();
    }

    @Test
    public void presenterBindsToItsLifecycle() {
        RxMvpPresenter<MvpView> p = new RxMvpPresenter<>();
        p.onCreate(null);
        // Bound after create, so it ends at destroy. The one bound after resume ends at pause,
        // while bindUntilEvent(STOP) ends exactly at stop.
        TestObserver<Object> untilDestroy = bind(p);
        p.onStart();
        TestObserver<Object> untilStop = Observable.never().compose(p.<Object>bindUntilEvent(MvpPresenterEvent.STOP)).test();
        p.onResume();
        TestObserver<Object> untilPause = bind(p);
        p.onPause();
        untilPause.assertComplete();
        untilStop.assertNotComplete();
        p.onStop();
        untilStop.assertComplete();
        untilDestroy.assertNotComplete();
        p.onDestroy();
        untilDestroy.assertComplete();
        // outside the lifecycle, rxlifecycle ends the stream at once
        bind(p).assertComplete();
        // The lifecycle stream replays its latest event to a new subscriber, which here is
        // DESTROY.
        p.lifecycle().test().assertValue(MvpPresenterEvent.DESTROY);

        p.attachView(new MvpView() { });
        // This checks that a binding made after attachView has completed once detachView has run.
        TestObserver<Object> untilDetach = bind(p);
        p.detachView();
        untilDetach.assertComplete();
    }

    @Test
    public void behaviorRelayKeepsTheLastEventForLateRegistrations() throws Exception {
        // Runs the same checks on the shared instance and on a new relay, so both construction
        // paths must replay the last event.
        for (RxBehaviorRelay bus : new RxBehaviorRelay[]{RxBehaviorRelay.Companion.getInstance(), new RxBehaviorRelay(8)}) {
            bus.post(1);
            bus.post("sticky");
            TestObserver<String> strings = bus.register(String.class).test();
            TestObserver<Integer> ints = bus.register(Integer.class).test();
            strings.assertValue("sticky");
            // Only the single latest event ("sticky") is replayed, and it is filtered by type, so
            // the Integer subscriber gets nothing from the earlier post(1).
            ints.assertNoValues();
            bus.post(2);
            ints.assertValue(2);
            bus.postDelay("late", 50);
            // The delayed post has not arrived yet; awaitCount then waits up to 5000 ms for it.
            strings.assertValueCount(1);
            strings.awaitCount(2, () -> { }, 5000).assertValues("sticky", "late");
        }
    }

    @Test
    public void channelTicketsAreFoundInOldAndNewForm() {
        // Accepts the bracketed pd- form and the plain numeric form; the scheme matches in either
        // case, and "yy home" without "://" does not.
        assertTrue(ChannelAirTicketParser.isChannelTicketMessage("go yy://pd-[abc]/[name]"));
        assertTrue(ChannelAirTicketParser.isChannelTicketMessage("go YY://123"));
        assertFalse(ChannelAirTicketParser.isChannelTicketMessage("go yy home"));
        assertEquals("yy://pd-1 and yy://pd-2", ChannelAirTicketParser.parseCompleteFormatMsg("yy://1 and YY://2").toString());
        assertTrue(ChannelAirTicketParser.isChannelTicketMessage("yy://1 and yy://2"));
    }

    @Test
    public void cbaMedalsAreTheListedTeams() {
        // Only the full listed name matches; a shorter prefix, an empty string and null all give
        // false.
        assertTrue(TreasureCBAMedal.isCBATreasure("飞虎队"));
        assertFalse(TreasureCBAMedal.isCBATreasure("飞虎"));
        assertFalse(TreasureCBAMedal.isCBATreasure(""));
        assertFalse(TreasureCBAMedal.isCBATreasure(null));
    }

    @Test
    public void commonTicketsAreFoundAndReplaced() {
        // A ticket needs a prefix such as group-; a bare number is not a common ticket.
        assertTrue(YCommonTicketFilter.isCommonTicketMessage("see yy://group-123 now"));
        assertFalse(YCommonTicketFilter.isCommonTicketMessage("see yy://123 now"));
        // Each ticket is replaced by the given string, and the surrounding spaces of the input are
        // gone from the result.
        assertEquals("[t] and [t]", YCommonTicketFilter.replaceGroupTicketWithGivenStr(" yy://g-1 and yy://pd-[x] ", "[t]"));
    }

    @Test
    public void signalApConfigIsParsedAndKept() {
        SignalAPConfigManager ap = SignalAPConfigManager.INSTANCE;
        // The input is trimmed and split into name, IP and port; the result is stored under byte
        // key 1.
        ap.setSignalApConfig(" name:1.2.3.4:8000 ");
        assertEquals("name:1.2.3.4:8000", ap.getAPString());
        Map<Byte, ConfigDbgItem> map = ap.getSignalMap();
        assertEquals(1, map.size());
        assertEquals("1.2.3.4", map.get((byte) 1).ip);
        assertEquals("8000", map.get((byte) 1).port);

        ap.setSignalApConfig("noparts");
        // Input that cannot be split leaves the previous map in place (the same instance) and
        // writes one log line under the manager's tag.
        assertSame(map, ap.getSignalMap());
        assertEquals(1, ShadowLog.getLogsForTag("SignalAPConfigManager").size());

        ap.setSignalApConfig("  ");
        // A blank string clears the AP string to empty.
        assertEquals("", ap.getAPString());
    }
}
