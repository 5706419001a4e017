package com.telnozo.intellicloudschool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): not a test (its name is outside surefire's patterns), run it with
 * mvn -q test -Dtest=StartApp [-Dlogin=USER:PASSWORD] [-Dactivity=NAME] [-Dextras=k=v,...] [-Dscript="step; step"].
 * Without -Dactivity it opens the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            driver.login(login.split(":")[0], login.split(":")[1]);
        }
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            driver.launch();
        } else {
            driver.start(activity, AppDriver.extras(System.getProperty("extras")));
        }
        driver.run(System.getProperty("script", ""));
    }
}
