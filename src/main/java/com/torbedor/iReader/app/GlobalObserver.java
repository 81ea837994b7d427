package com.torbedor.iReader.app;

import java.util.ArrayList;
import java.util.List;

/** Tells the screens that registered of a night-mode switch or an EPUB font switch. */
public class GlobalObserver {
    public interface NightChangeObserver {
        void onNightChanged();
    }

    public interface EpubFontSwitchObserver {
        void onEpubFontSwitchRefresh(boolean switcher);
    }

    private static GlobalObserver sInstance;

    private final List<NightChangeObserver> nightObservers = new ArrayList<NightChangeObserver>();
    private final List<EpubFontSwitchObserver> fontObservers = new ArrayList<EpubFontSwitchObserver>();

    public static synchronized GlobalObserver getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalObserver();
        }
        return sInstance;
    }

    public synchronized void registerNightChangeObserver(NightChangeObserver observer) {
        if (observer != null && !nightObservers.contains(observer)) {
            nightObservers.add(observer);
        }
    }

    public synchronized void unRegisterNightChangeObserver(NightChangeObserver observer) {
        nightObservers.remove(observer);
    }

    public void notifyNightChange() {
        List<NightChangeObserver> copy;
        synchronized (this) {
            copy = new ArrayList<NightChangeObserver>(nightObservers);
        }
        for (NightChangeObserver observer : copy) {
            observer.onNightChanged();
        }
    }

    public synchronized void registerEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        if (observer != null && !fontObservers.contains(observer)) {
            fontObservers.add(observer);
        }
    }

    public synchronized void unRegisterEpubFontSwitchObserver(EpubFontSwitchObserver observer) {
        fontObservers.remove(observer);
    }

    public void notifyEpubFontSwitchChange(boolean switcher) {
        List<EpubFontSwitchObserver> copy;
        synchronized (this) {
            copy = new ArrayList<EpubFontSwitchObserver>(fontObservers);
        }
        for (EpubFontSwitchObserver observer : copy) {
            observer.onEpubFontSwitchRefresh(switcher);
        }
    }
}
