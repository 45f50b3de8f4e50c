/*
 * Keeps a process-wide list of remote question path listeners and fans events out to them. Each
 * notify method walks the list under its lock and calls one callback per listener, logging and
 * skipping any that throws RemoteException so the rest are still reached. The single instance is
 * created lazily by getInstance and keeps the Context of its first call; contexts passed later are
 * ignored. notifyDetailsUpdated uses that context to build its message from a string resource and
 * the loader's title and version.
 */
package com.obrilio.android.t3.forms.questionpath;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.obrilio.android.lib.questionpath.IQuestionPathServiceListener;
import com.obrilio.android.resources2.StringIds;
import com.obrilio.android.t3.providers.QuestionPathLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles remote processes hooking onto the QuestionPathService
 */
public final class QPListenerHandler {
    private static final String TAG = "QPListenerHandler";

    private static QPListenerHandler instance = null;
    private final List<IQuestionPathServiceListener> listeners = new ArrayList<IQuestionPathServiceListener>();
    /**
     * Used to read the details string and QuestionPathLoader when notifying.
     */
    private final Context context;

    private QPListenerHandler(Context context) {
        super();
        this.context = context;
    }

    /**
     * @param context the context, used to obtain the question path details.
     * @return an instance of the listener handler.
     */
    public static QPListenerHandler getInstance(Context context) {
        if (instance == null) {
            instance = new QPListenerHandler(context);
        }
        return instance;
    }

    /**
     * addListener
     *
     * @param listener remote service IQuestionPathServiceListener
     * @param informed set true to call IQuestionPathServiceListener.onFinished() before adding the listener.
     */
    public void addListener(IQuestionPathServiceListener listener, boolean informed) {
        try {
            synchronized (listeners) {
                // When informed, the listener gets onFinished before it is in the list, so if that
                // call throws RemoteException the add is skipped and the listener is never
                // registered.
                if (informed) {
                    listener.onFinished();
                }
                listeners.add(listener);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Removing listener", e);
        }
    }

    public void removeListener(IQuestionPathServiceListener listener) {
        synchronized (listeners) {
            // The first entry equal to the listener is removed, so a listener added twice needs
            // two removals before it stops getting events.
            if (!listeners.remove(listener)) {
                Log.e(TAG, "Error removing listener!");
            }
        }
    }

    public void notifyVariableChanged(String channelId, String data) {
        synchronized (listeners) {
            for (IQuestionPathServiceListener listener : listeners) {
                try {
                    listener.onItemChanged(channelId, data);
                } catch (RemoteException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }
    }

    /**
     * Notifies the listeners that an update is complete
     */
    public void notifyDetailsUpdated() {
        synchronized (listeners) {
            for (IQuestionPathServiceListener listener : listeners) {
                try {
                    // The format string is read and the loader looked up again for each listener,
                    // and the title and the version fill the format in that order.
                    listener.onMessage(String.format(
                            context.getString(StringIds.question_path_details),
                            QuestionPathLoader.getInstance(context).getTitle(),
                            QuestionPathLoader.getInstance(context).getVersion()
                    ));
                } catch (RemoteException e) {
                    Log.e(TAG, "error while trying to notify the listeners "
                            + "that the update was done", e);
                }
            }
        }
    }

    public void notifyFormStarted() {
        synchronized (listeners) {
            for (IQuestionPathServiceListener listener : listeners) {
                try {
                    // A form start is reported through onFinished, the same callback addListener
                    // sends to informed listeners, while a form stop below maps to onCancelled.
                    listener.onFinished();
                } catch (RemoteException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }
    }

    public void notifyFormStopped() {
        synchronized (listeners) {
            for (IQuestionPathServiceListener listener : listeners) {
                try {
                    listener.onCancelled();
                } catch (RemoteException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }
    }
}
