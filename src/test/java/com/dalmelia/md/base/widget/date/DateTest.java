/*
 * Writes a customer with a birth month and day, marked lunar or solar, into the local table, opens
 * CustomerInfoActivity with it and reads the birthday label. Lunar dates come back as month and
 * day names with a lunar tag; solar dates come back as plain month and day numbers.
 */
package com.dalmelia.md.base.widget.date;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalmelia.md.ui.customr.CustomerInfoActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;
import com.dalmelia.mzg.core.old.model.dao.DaoTest;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class DateTest extends ServerTest {

    /** The info screen of a customer held in the local table, as the customer list opens it. */
    private String birthdayShown(Customer customer) throws Exception {
        AppRuntime.<CustomerDao, Customer>getDao(Customer.class).createOrUpdate(customer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class);
        intent.putExtra("Customer", customer);
        CustomerInfoActivity a = Robolectric.buildActivity(CustomerInfoActivity.class, intent).setup().get();
        // Runs the work the screen has posted, so the label has been filled before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(ResourcesUtils.id("tvBirthday"))).getText().toString();
    }

    private static Customer born(int month, int day, boolean solar) {
        Customer c = new Customer();
        // Every call uses the same id, so each createOrUpdate overwrites the previous row.
        c.setId("c1");
        c.setName("王芳");
        c.setBirthMonth(month);
        c.setBirthDay(day);
        if (solar) c.setSolar(); else c.setLunar();
        return c;
    }

    @Test
    public void aLunarBirthdayIsShownInLunarNames() throws Exception {
        // Logs in first, as the helper writes through AppRuntime's DAO.
        DaoTest.login(server);
        assertEquals("十一月 廿三(农历)", birthdayShown(born(11, 23, false)));
        assertEquals("一月 初十(农历)", birthdayShown(born(1, 10, false)));
        // Day 30 of month 12 checks the last day of the last month.
        assertEquals("十二月 三十(农历)", birthdayShown(born(12, 30, false)));
        assertEquals("3月 8日", birthdayShown(born(3, 8, true)));
    }
}
