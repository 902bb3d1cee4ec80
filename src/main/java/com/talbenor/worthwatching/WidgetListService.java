package com.talbenor.worthwatching;

import app.games.GameWidgetFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * RemoteViewsService entry point for the widget's game list. Hands out a
 * [GameWidgetFactory] bound to the application context.
 */
public final class WidgetListService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Every intent, whatever widget id it carries, gets a factory built only from the
        // application context.
        Context context = getApplicationContext();
        return new GameWidgetFactory(context);
    }
}
