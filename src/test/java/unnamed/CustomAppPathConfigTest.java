/*
 * Checks how the multi-area app settings pick a root domain: for a package with several area
 * entries, the device country chooses the domain, an unmatched country falls back to the default
 * entry, and a stored RootDomain preference beats both. Each case rereads the configuration from
 * scratch, and every test restores the app's own configuration afterwards because AppConfig and
 * the read flag are static and shared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldevo.launch.LaunchApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The multi-area rules: with two natServerArea entries the root domain comes from the country,
 * an unknown country takes the default entry, and a saved RootDomain preference wins.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAppPathConfigTest {
    private static final String MULTI_AREA_APP = "unnamed.app.global";

    /**
     * Stores the given RootDomain with a synchronous commit so the reread sees it, clears
     * mReadXmlOK to force the XML to be parsed again, and returns the domain the config settled
     * on. An empty saved value means the country rule decides.
     */
    private static String rootDomainFor(String saved) {
        Context context = LaunchApplication.getAppContext();
        context.getSharedPreferences(PrefsHelper.FILE, Context.MODE_PRIVATE).edit().putString("RootDomain", saved).commit();
        CustomAppPathConfig.mReadXmlOK = false;
        assertTrue(new CustomAppPathConfig().initCustomAppPath(context, MULTI_AREA_APP));
        assertTrue(AppConfig.multiArea);
        return AppConfig.rootDomain;
    }

    @After
    public void restoreAppSettings() {
        CustomAppPathConfig.mReadXmlOK = false;
        // Rereads with the application's real package so later tests don't inherit the multi-area
        // values left in AppConfig.
        new CustomAppPathConfig().initCustomAppPath(LaunchApplication.getAppContext(), LaunchApplication.getAppContext().getPackageName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void countryPicksTheDomainAndSavedRootDomainOverridesIt() {
        assertEquals("eu.cloud.example", rootDomainFor(""));
        // Derived addresses are built on the chosen root, so a changed domain must show up in the
        // SDK URL and the NAT address as well.
        assertEquals("https://app-api20.eu.cloud.example", AppConfig.protoSdkUrl);
        assertEquals("saved.cloud.example", rootDomainFor("saved.cloud.example"));
        assertEquals("cli-nat20.saved.cloud.example:7968", AppConfig.natAddress);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void unknownCountryTakesTheDefaultEntry() {
        assertEquals("cloud.example", rootDomainFor(""));
    }

    @Test
    public void unknownPackageIsNotConfigured() {
        CustomAppPathConfig.mReadXmlOK = false;
        assertEquals(false, new CustomAppPathConfig().initCustomAppPath(LaunchApplication.getAppContext(), "other.app"));
    }
}
