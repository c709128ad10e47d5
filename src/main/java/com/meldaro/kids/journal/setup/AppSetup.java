package com.meldaro.kids.journal.setup;

import android.content.Context;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.tales.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AppSetup {

    /** Makes the storage folders of the app's language. */
    public static void prepare(Context context) {
        new File(BitmapRepository.getInstance(context).directory, "journals").mkdirs();
    }

    /** Starts with the device's language when there is a catalog in it, else with the first one. */
    public static void setupFirstLaunch(Context context) {
        List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.language_values));
        String language = DeviceIdProvider.get(context);
        DeviceIdProvider.set(languages.contains(language) ? language : languages.get(0), context);
    }
}
