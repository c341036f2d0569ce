package com.dalmelia.mzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.md.ui.setting.EditActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.server.StandInServer;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the tests that talk to the backend: the stand-in listens on the port of the app's
 * server_host setting for each test, and waitFor lets the HTTP threads and the main looper finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;

    /**
     * loopj 1.4.6 gives all the request threads of a client one HttpContext, so when a screen sends
     * several requests at once, one of them now and then fails in the client with "Connection has
     * been shut down" before it is sent (most often on two cores). A test that fails is run once more,
     * from its @Before; one that fails twice fails.
     */
    @Rule
    public final TestRule onceMore = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            try {
                // The rule wraps the @Before and @After methods too, so this runs startServer, the
                // test and stopServer; after a failure stopServer has still run, which frees the
                // port for the second run.
                base.evaluate();
            } catch (Throwable first) {
                // Any Throwable leads to the second run, an assumption that does not hold
                // included; the first failure is only printed, and only a second one is reported.
                System.out.println("run once more: " + description.getMethodName() + ": " + first);
                base.evaluate();
            }
        }
    };

    @Before
    public void startServer() throws Exception {
        // server_host has to carry an explicit port, because Uri.getPort answers -1 for an address
        // without one.
        String host = RuntimeEnvironment.getApplication().getString(R.string.server_host);
        server = StandInServer.start(Uri.parse(host).getPort());
    }

    /** The login is kept process-wide: every test ends logged out, so the next one starts from the launch screen. */
    @After
    public void stopServer() {
        AppRuntime.logout();
        // Stopping frees the port, so the next test's startServer can listen on it again.
        server.stop();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The main looper is idled before every check, so results that the HTTP threads post
            // to the main thread are handled and can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // A condition already true at the first check returns without sleeping; otherwise it
            // is polled every 20 ms until 15000 ms have passed, and then the test fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked failure.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Registers an account (Lily, secret1) through the launch screen's register form, as a user would,
     * and waits for the login; answers the launch screen, whose started Intent leads on.
     */
    protected static SplashActivity registerAndLogIn(String phone) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The register action switches the launch screen to the form with the nickname and captcha
        // fields; send fills in the phone and password as it does for the login form.
        splash.get().findViewById(ResourcesUtils.id("action_register")).performClick();
        type(splash.get(), "et_nickname", "Lily");
        type(splash.get(), "et_captcha", "123456");
        return send(splash, phone);
    }

    /**
     * Logs in on the launch screen's login form, as a user would, with an account the backend holds
     * (password secret1); answers the launch screen, whose started Intent leads on.
     */
    protected static SplashActivity logIn(String phone) {
        return send(Robolectric.buildActivity(SplashActivity.class).setup(), phone);
    }

    /**
     * Sends the form with the phone and secret1 and waits for the login; the screen, which finishes
     * then, is destroyed as the platform would, so it no longer hears the next tests' logins.
     */
    private static SplashActivity send(ActivityController<SplashActivity> splash, String phone) {
        type(splash.get(), "et_phone", phone);
        type(splash.get(), "et_password", "secret1");
        splash.get().findViewById(ResourcesUtils.id("btn_login")).performClick();
        // Waiting on isLogin only means something when no login is left over, and stopServer's
        // logout sees to that between tests.
        waitFor(AppRuntime::isLogin);
        return splash.pause().stop().destroy().get();
    }

    /** Logs in with an account and its store as the backend holds them. */
    protected void logInWithBackendAccount() {
        // The store goes first, because the user's storeId refers to it.
        server.create("Store", JSON.parseObject("{storeId:'s1',storeName:'小店',url:''}"));
        server.create("User", JSON.parseObject("{nickname:'Lily',phonenum:'13800000001',password:'secret1',storeId:'s1'}"));
        logIn("13800000001");
    }

    /** The bytes the stand-in serves at an address it answered for an uploaded picture. */
    protected byte[] fileAt(String address) {
        String files = server.host() + "/file/";
        assertTrue(address, address.startsWith(files));
        return server.file(address.substring(files.length()));
    }

    /** A provider that answers every query with its rows, in the columns asked for, as a phone's contacts or gallery would. */
    public abstract static class RowsProvider extends ContentProvider {
        protected abstract Object[][] rows();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the columns asked for, so each row must hold one value per
            // column in that order, or addRow throws; a query with a null projection cannot be
            // answered.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows()) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert gives no Uri, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** What the camera app writes for addPicture: a PNG 4 wide and 3 high. */
    protected static final byte[] PICTURE = png(4, 3);

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The PNG is written in memory, so no IOException is expected; it is rethrown
            // unchecked so that the static field's initialiser can call this.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** Taps the screen's picture grid's add cell, takes a photo from the picker's camera cell and comes back with it. */
    protected static void addPicture(Activity screen) throws Exception {
        takePhoto(screen, openPicker(screen));
    }

    /** Taps the screen's picture grid's add cell and starts the picker it asks for. */
    protected static SelectImageActivity openPicker(Activity screen) {
        GridView grid = (GridView) view(screen, "gridview");
        // The add cell is taken to be the grid's last one: with n pictures shown it sits at n,
        // which is count - 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
        // Building the picker from the Intent the screen started gives it the screen's extras, and
        // takePhoto later answers the screen under that same Intent.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        return Robolectric.buildActivity(SelectImageActivity.class, pick).setup().get();
    }

    /** Takes a photo from the open picker's camera cell and comes back to the screen with the picker's result. */
    protected static void takePhoto(Activity screen, SelectImageActivity select) throws Exception {
        Intent pick = select.getIntent();
        GridView cells = (GridView) view(select, "gridView_select_pic");
        // The camera cell is the picker grid's first one.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo Uri has to be a file Uri, since its path is written to directly.
        Files.write(new File(photo.getPath()).toPath(), PICTURE); // what the camera app does
        // The picker gets the camera's result first and sets its own from it; only then is that
        // handed to the screen, under the Intent the screen started, so it reaches the screen's
        // request.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Saves a value through the screen's row and the EditActivity it opens. */
    protected static void editRow(Activity screen, String row, String value) {
        screen.findViewById(ResourcesUtils.id(row)).performClick();
        // The row's click must have started the editor for a result.
        EditActivity editor = start(EditActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        type(editor, "ed_content", value);
        shadowOf(editor).clickMenuItem(ResourcesUtils.id("action_edit_button"));
        // The editor finishing is taken as the save being done; if it never finishes, the wait
        // fails after 15 s.
        waitFor(editor::isFinishing);
    }

    protected static View view(Activity a, String id) {
        return a.findViewById(ResourcesUtils.id(id));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, started as the app starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The Intent is taken off the list of started ones, so a second call does not see it
        // again; the answer is null when nothing was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity from, Activity to) {
        // from's own Intent must be the one that `to` started, or the result does not reach that
        // request; the idle then runs whatever handling it posts.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text is set directly, with no key events.
     */
    protected static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourcesUtils.id(id))).setText(text);
    }
}
