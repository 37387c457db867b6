/*
 * Looks up the supported preview-size and picture-size getters of Camera.Parameters by reflection
 * once, when the class loads, and calls them on demand, so a missing getter gives a null list.
 * Both public methods go through one shared invoker, which unwraps whatever the getter itself
 * throws.
 */
package info.sybevex.komoro.navigation.ar;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class CameraCompat {
    
    private static Method previewSizesGetter = null;
    private static Method pictureSizesGetter = null;
    static {
        try {
            previewSizesGetter = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
            pictureSizesGetter = Camera.Parameters.class.getMethod("getSupportedPictureSizes");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            previewSizesGetter = null;
            pictureSizesGetter = null;
        }
    }    
    
    public static List getPreviewSizes(Camera.Parameters params) {
        return invokeSizes(params, previewSizesGetter);
    }
    
    public static List getPictureSizes(Camera.Parameters params) {
        return invokeSizes(params, pictureSizesGetter);
    }
    
    @SuppressWarnings("unchecked")
    private static List invokeSizes(Camera.Parameters params, Method method) {
        List result = null;
        try {
            // A null method, left by a failed lookup, leaves the result null.
            if (method != null)
                result = (List) method.invoke(params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) 
                throw (RuntimeException) t;
            if (t instanceof Error) 
                throw (Error) t;
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {} /* shouldn't happen */
        return result;
    }
}
