/*
 * Maps the screen name carried in an intent extra to a factory and installs the resulting
 * InputScreen as the current screen. The table is built once in a static initializer, keyed by the
 * string form of each InputTypeScreen value, and wrapped read-only. showScreen creates a new
 * screen on every call that carries the extra. It attaches that screen to the activity and layout
 * given at construction, then lets it read the same intent.
 */
package com.obrilio.android.lib.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.obrilio.android.lib.keyboard.providers.InputTypeScreen;
import com.obrilio.android.lib.keyboard.screens.CheckBoxScreen;
import com.obrilio.android.lib.keyboard.screens.DoneScreen;
import com.obrilio.android.lib.keyboard.screens.ImageScreen;
import com.obrilio.android.lib.keyboard.screens.InputScreen;
import com.obrilio.android.lib.keyboard.screens.ListInputScreen;
import com.obrilio.android.lib.keyboard.screens.SignatureInputScreen;
import com.obrilio.android.lib.keyboard.screens.TextInputScreen;
import com.obrilio.android.lib.keyboard.screens.UserChoiceInputScreen;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScreenManager {
    /**
     * Each factory here returns a new screen per call, so no screen instance is reused between
     * showScreen calls; the AddItem name maps to DoneScreen.
     */
    private static final Map<String, ScreenFactory> screenFactories = 
            Collections.unmodifiableMap(new HashMap<String, ScreenFactory>() {
        {
            put(InputTypeScreen.Text.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new TextInputScreen();
                }
            });
            put(InputTypeScreen.List.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                   return new ListInputScreen();
                }
            });
            put(InputTypeScreen.UserChoice.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new UserChoiceInputScreen();
                }
            });
            put(InputTypeScreen.Check.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new CheckBoxScreen();
                }
            });
            put(InputTypeScreen.Image.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new ImageScreen();
                }
            });
            put(InputTypeScreen.Signature.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new SignatureInputScreen();
                }
            });
            put(InputTypeScreen.AddItem.toString(), new ScreenFactory() {
                @Override
                public InputScreen create() {
                    return new DoneScreen();
                }
            });
        }
    });

    private final Activity activity;
    private final LinearLayout layout;
    
    /**
     * Null until showScreen first succeeds; a null intent or one without the extra leaves the
     * previous screen in place.
     */
    private InputScreen currentScreen;
    
    public ScreenManager(Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    public void showScreen(Intent i) {
        if(i == null) {
            return;
        }
        String displayScreen = null;
        if(i.hasExtra("extraInputTypeScreen")) {
            displayScreen = i.getStringExtra("extraInputTypeScreen");
            ScreenFactory factory = screenFactories.get(displayScreen);
            
            if(factory == null) {
                // An unknown name throws instead of being ignored, and the current screen is left
                // unchanged.
                throw new Resources.NotFoundException("Input type screen:'"+displayScreen+"' not found in the factory");
            }
            currentScreen = factory.create();
            // attach runs before readIntent so the screen already has its activity and layout when
            // it reads the intent's extras.
            currentScreen.attach(this.activity,this.layout);
            currentScreen.readIntent(i);
        } else {
            return;
        }
    }

    public InputScreen getCurrentScreen() {
        return currentScreen;
    }
}
