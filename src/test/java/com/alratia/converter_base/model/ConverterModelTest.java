package com.alratia.converter_base.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterModelTest {

    private static int progress(ConverterModel model) {
        shadowOf(Looper.getMainLooper()).idle();
        return model.getProgress().getValue();
    }

    @Test
    public void progressAddsTheStagesByTheirWeights() {
        ConverterModel model = new ConverterModel(RuntimeEnvironment.getApplication(), null, null);
        ConverterModel.WSObserverImpl ws = model.new WSObserverImpl(null, null);

        model.updateTotalProgress(ConverterModel.REMAKE, 0.5);
        assertEquals(5, progress(model));
        model.updateTotalProgress(ConverterModel.UPLOAD, 0.5);
        assertEquals(15, progress(model));
        ws.onPending();
        assertEquals(48, progress(model));
        ws.onStart();
        assertEquals(76, progress(model));
        ws.onPending();
        assertEquals(79, progress(model));
        for (int i = 0; i < 4; i++) {
            ws.onPending();
        }
        assertEquals(90, progress(model));
        model.updateTotalProgress(ConverterModel.DOWNLOAD, 0.5);
        assertEquals(95, progress(model));
        model.updateTotalProgress(ConverterModel.DOWNLOAD, 1);
        assertEquals(100, progress(model));
    }
}
