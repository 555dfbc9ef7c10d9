/*
 * Static helper that points a Fresco SimpleDraweeView at an image URL and lets animated images
 * play on their own.
 */
package com.evrolia.gxdd.huhu.view;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    public static void loadImage(SimpleDraweeView simpleDraweeView, String url){
        // A null or empty URL leaves the view's current controller and image unchanged.
        if(url == null || url.isEmpty()){
            return;
        }
        // Passing the view's old controller lets Fresco reuse it instead of building a new one on
        // each call.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(url)
                        .setAutoPlayAnimations(true)
                        .setOldController(simpleDraweeView.getController())
                        .build();
        simpleDraweeView.setController(draweeController);
    }

}
