// Stands in for the JMessage SDK's ImageContent (not served); the picture itself serves as its thumbnail.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MediaContent {
    public ImageContent(File file) throws FileNotFoundException {
        super(ContentType.image, file);
    }

    public String getLocalThumbnailPath() {
        return getLocalPath();
    }

    public abstract static class CreateImageContentCallback extends BasicCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent content);
    }
}
