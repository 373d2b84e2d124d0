package com.android.eyeshield;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: EyeService runs, and a binding to it gets its binder.
 */
final class Host {

    static EyeService bindEyeService() {
        Application app = RuntimeEnvironment.getApplication();
        EyeService service = Robolectric.buildService(EyeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EyeService.class),
                service.onBind(null));
        return service;
    }
}
