/*
 * Holds updateProduct, whose body is empty, so calling it has no effect.
 */
package old.teletic.topili.tools;

import android.app.Activity;

public class ProductsManager {
    public ProductsManager()
    {}

    public void updateProduct(Activity context,int resId,int countDifference){
    }

}
