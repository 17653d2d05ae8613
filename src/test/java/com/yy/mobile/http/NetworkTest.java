package com.yy.mobile.http;

import static org.junit.Assert.*;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.dns.CommonUtilsKt;
import com.yy.mobile.http.dns.GslbDns;
import com.yy.mobile.http.dns.NetStackCheck;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.http.form.MIME;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.http.utils.Utils;
import com.yy.mobile.util.taskexecutor.YYTaskExecutorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import localdns.LocalDnsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Integer.getInteger gives null when the property is unset, and unboxing that null fails class
     * setup. The JVM must therefore be given netstackcheck.dns.port.
     */
    private static final int PORT = Integer.getInteger("netstackcheck.dns.port");
    /**
     * The asserts below show that a server given TABLE answers for its name, while one given EMPTY
     * counts as no stack for its address family.
     */
    private static final Map<String, String> TABLE = Collections.singletonMap("alidns.com", "127.0.0.9");
    private static final Map<String, String> EMPTY = Collections.emptyMap();
    private static final NetStackCheck CHECK = NetStackCheck.INSTANCE;
    private static final CommonUtilsKt STACK = CommonUtilsKt.INSTANCE;

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setDebuggable(true);
        // let a background stack check that an earlier test started end first
        YYTaskExecutorHelper.INSTANCE.getSinglePool().submit(() -> { }).get();
    }

    private static String logs() {
        // ShadowLog keeps lines until clear is called, so a check also sees earlier lookups from
        // the same test.
        return ShadowLog.getLogsForTag("OkHttpDns").toString();
    }

    @Test
    public void okHttpDnsAsksGslbForListedHostsOnly() throws Exception {
        GslbDns.inst().setEnableIpv6(false);
        DnsParser.init(false, new ArrayList<String>(), null);
        assertEquals(InetAddress.getByName("localhost"), OkHttpDns.getInstance().lookup("localhost").get(0));
        assertFalse(logs().contains("from gslb"));

        // Listing localhost sends its lookup through GSLB; contains allows addresses besides
        // 127.0.0.1.
        DnsParser.init(false, new ArrayList<>(Collections.singletonList("localhost")), null);
        assertTrue(OkHttpDns.getInstance().lookup("localhost").contains(InetAddress.getByName("127.0.0.1")));
        assertTrue(logs().contains("get info from gslb"));

        ShadowLog.clear();
        // Even with localhost still listed, an IP literal comes back as itself from the system
        // path and never reaches GSLB.
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")), OkHttpDns.getInstance().lookup("127.0.0.1"));
        assertTrue(logs().contains("get info from SYSTEM dns") && !logs().contains("from gslb"));
    }

    @Test
    public void gslbDnsResolvesAndFollowsTheStack() {
        assertTrue(GslbDns.inst().getIps("localhost").contains("127.0.0.1"));
        // An unresolvable name gives null, not an empty list.
        assertNull(GslbDns.inst().getIps("no-such-host.invalid"));

        // Traced: given false, IPv6-only turns IPv6 on and IPv4-only turns it off, while dual
        // stack follows the flag. Each result is visible at once.
        GslbDns.inst().updateIpv6ConfigAsync(false, CommonUtilsKt.IP.IPV6_ONLY);
        assertTrue(GslbDns.inst().isEnableIpv6());
        GslbDns.inst().updateIpv6ConfigAsync(false, CommonUtilsKt.IP.IPV4_ONLY);
        assertFalse(GslbDns.inst().isEnableIpv6());
        GslbDns.inst().updateIpv6ConfigAsync(false, CommonUtilsKt.IP.IPV6_V4);
        assertFalse(GslbDns.inst().isEnableIpv6());
        GslbDns.inst().updateIpv6ConfigAsync(true, CommonUtilsKt.IP.IPV6_V4);
        assertTrue(GslbDns.inst().isEnableIpv6());
        // Sets shared GslbDns state back so later tests start with IPv6 off.
        GslbDns.inst().setBackgroundModel(true);
        GslbDns.inst().setEnableIpv6(false);
    }

    @Test
    public void netStackCheckAsksTheDnsServers() throws Exception {
        // Both servers use PORT on different addresses, and only the IPv4 one holds the name, so
        // only IPv4 counts as present.
        try (LocalDnsServer v4 = new LocalDnsServer("127.0.0.1", PORT, TABLE)) {
            try (LocalDnsServer v6 = new LocalDnsServer("::1", PORT, EMPTY)) {
                assertTrue(CHECK.haveV4sync() && CHECK.haveV4syncThrow() && CHECK.haveV4Async().blockingFirst());
                assertFalse(CHECK.haveV6sync() || CHECK.haveV6syncThrow() || CHECK.haveV6Aync().blockingFirst());
                assertEquals(CommonUtilsKt.IP.IPV4_ONLY, CHECK.asyncCheckCurrentStack().blockingGet());
                // ipAddressType stores IPV4_ONLY, so the next line's queries answer from it and
                // ignore the defaults they pass.
                assertEquals(CommonUtilsKt.IP.IPV4_ONLY, STACK.ipAddressType());
                assertTrue(STACK.isIpv4Only(false) && !STACK.isDoubleStack(true) && !STACK.isIpv6Only(true));
                assertFalse(GslbDns.canEnableGslbIpv6(true));
            }
            // The IPv4 server is still open, so adding a v6 server that holds the name gives a
            // dual stack.
            try (LocalDnsServer v6 = new LocalDnsServer("::1", PORT, TABLE)) {
                assertTrue(CHECK.haveV6sync() && CHECK.haveV6Aync().blockingFirst());
                assertEquals(CommonUtilsKt.IP.IPV6_V4, CHECK.asyncCheckCurrentStack().blockingGet());
                assertEquals(CommonUtilsKt.IP.IPV6_V4, STACK.ipAddressType());
                // Same pattern as updateIpv6ConfigAsync: dual stack needs true, IPv6-only passes
                // with false, and IPv4-only fails even with true.
                assertTrue(STACK.isDoubleStack(false) && GslbDns.canEnableGslbIpv6(true));
                assertFalse(GslbDns.canEnableGslbIpv6(false));
            }
        }
        // Only the v6 server holds the name, so the stack reads as IPv6-only.
        try (LocalDnsServer v4 = new LocalDnsServer("127.0.0.1", PORT, EMPTY);
             LocalDnsServer v6 = new LocalDnsServer("::1", PORT, TABLE)) {
            assertEquals(CommonUtilsKt.IP.IPV6_ONLY, STACK.ipAddressType());
            assertTrue(GslbDns.canEnableGslbIpv6(false));
        }
        // no server at all: the queries time out
        try {
            // blockingGet rethrows the failure, so the check ends in an error carrying its own
            // message rather than a null stack.
            CHECK.asyncCheckCurrentStack().blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals("network unavailable", e.getMessage());
        }
        // ping and the Ex checks still return true with no server running, unlike the plain checks
        // above.
        assertTrue(CHECK.ping("127.0.0.1") && CHECK.haveV4syncExThrow() && CHECK.haveV6syncExThrow());
    }

    @Test
    public void dnsParserMatchesWhiteBlackAndSwitch() {
        // The asserts show that a subdomain of a white entry matches, while a black entry and
        // unlisted hosts do not.
        DnsParser.init(false, new ArrayList<>(Arrays.asList("yy.com")), new ArrayList<>(Arrays.asList("bad.yy.com")));
        assertTrue(DnsParser.needsConvertOnly("a.yy.com"));
        assertFalse(DnsParser.needsConvertOnly("bad.yy.com"));
        assertFalse(DnsParser.needsConvertOnly("other.com"));
        assertFalse(DnsParser.needsConvertOnly(""));
        // With the switch on and null lists, other.com matches, while an IP literal and bad.yy.com
        // still do not.
        DnsParser.init(true, null, null);
        assertTrue(DnsParser.needsConvertOnly("other.com"));
        assertFalse(DnsParser.needsConvertOnly("10.1.2.3"));
        assertFalse(DnsParser.needsConvertOnly("bad.yy.com"));
        assertEquals("http://a.yy.com/x", DnsParser.hostConvertToIP("http://a.yy.com/x"));
        DnsParser.init(false, null, null);
    }

    @Test
    public void httpsParserConvertsByHostMapAndForce() {
        Map<String, Integer> map = new HashMap<>();
        map.put("on.yy.com", 1);
        map.put("off.yy.com", 0);
        HttpsParser.setHostMap(map);
        // With force 0, only hosts mapped to 1 turn to https; hosts mapped to 0 and unmapped hosts
        // stay http.
        HttpsParser.setForce(0);
        assertEquals("https://on.yy.com/a", HttpsParser.convertToHttps("http://on.yy.com/a"));
        assertEquals("http://off.yy.com/a", HttpsParser.convertToHttps("http://off.yy.com/a"));
        assertEquals("http://x.com/a", HttpsParser.convertToHttps("http://x.com/a"));
        assertEquals("http://on.yy.com/a", HttpsParser.convertToHttp("https://on.yy.com/a"));
        HttpsParser.setForce(1);
        // Force 1 upgrades unmapped hosts too, but only http URLs, so ftp is left as it is.
        assertEquals("https://x.com/a", HttpsParser.convertToHttps("http://x.com/a"));
        assertEquals("ftp://x.com", HttpsParser.convertToHttps("ftp://x.com"));
        // getHost drops the port and path, and gives null when the string has no scheme.
        assertEquals("x.com", HttpsParser.getHost("http://x.com:80/a"));
        assertNull(HttpsParser.getHost("x.com"));
        HttpsParser.setForce(0);
    }

    @Test
    public void byteArrayPoolIsSharedAndCharsetIsAscii() {
        assertSame(Utils.getByteArrayPool(), Utils.getByteArrayPool());
        assertEquals("US-ASCII", MIME.DEFAULT_CHARSET.name());
    }
}
