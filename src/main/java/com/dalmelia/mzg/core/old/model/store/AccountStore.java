/*
 * Holds one shared account value and a set of observers wrapped in MDWeakReference.
 * notifyObserverableChange pushes the stored account to each observer whose reference still
 * resolves.
 */
package com.dalmelia.mzg.core.old.model.store;

import com.dalmelia.mzg.core.old.common.MDWeakReference;
import com.dalmelia.mzg.core.old.model.dao_old.Account;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AccountStore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AccountStore ourInstance = new AccountStore();

    public static AccountStore getInstance() {
        return ourInstance;
    }

    private Account account;
    private Set<MDWeakReference<Observer>> observers = new HashSet<>();

    private AccountStore() {
    }

    public void register(Account user) {

    }

    public void login(Account user) {

    }

    public void addObservers(Observer observer) {
        observers.add(new MDWeakReference<>(observer));
    }

    public void notifyObserverableChange() {
        // Entries are removed through the iterator, so the set can shrink during the loop without
        // a ConcurrentModificationException.
        for (Iterator<MDWeakReference<Observer>> it = observers.iterator(); it.hasNext(); ) {
            MDWeakReference<Observer> observer = it.next();
            Observer listener = observer.get();
            if (listener == null) {
                // drop references whose observer has been collected
                it.remove();
            } else {
                listener.update(account);
            }
        }
    }

    public interface Observer {
        void update(Account account);
    }
}
