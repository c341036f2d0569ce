/*
 * Builds a service object for a given interface and injects the DAO it needs through reflection.
 * CustomerService is the only interface handled. It gets a CustomerServiceImpl with its
 * customerDao set from AppRuntime.
 */
package com.dalmelia.mzg.core.old.model;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao_old.Customer;
import com.dalmelia.mzg.core.old.model.service.CustomerService;
import com.dalmelia.mzg.core.old.model.service.CustomerServiceImpl;

import java.lang.reflect.Field;

/**
 * Builds a service by its interface, with the DAO it works on set in.
 */
public class ServiceFactory {

    public static <T> T create(Class<T> clazz) {
        if (clazz == CustomerService.class) {
            CustomerServiceImpl service = new CustomerServiceImpl();
            try {
                // The field is looked up by its name as a string, so renaming the field in
                // CustomerServiceImpl fails at runtime here, not at compile time.
                Field dao = CustomerServiceImpl.class.getDeclaredField("customerDao");
                dao.setAccessible(true);
                dao.set(service, AppRuntime.getDao(Customer.class));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return clazz.cast(service);
        }
        // Any other interface fails at once, so a new service needs its own branch.
        throw new IllegalArgumentException("no service for " + clazz.getName());
    }
}
