/*
 * Builds small filtering tests over product, category and purchasing records, and applies them
 * with filter, which copies the matching items into a new list. Each factory method captures its
 * argument in a lambda of the nested Predicate interface, so one predicate can be reused across
 * many filter calls.
 */
package com.talvoria.justbilling.util;

import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;

import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;

import java.util.ArrayList;
import java.util.Collection;

public class PredicateHelper {

    /**
     * true keeps products whose parent product code is null or empty; false keeps only those that
     * name a parent code.
     */
    public static Predicate<INV_Product> ParentProductPredicate(final boolean isOnlyParent) {
        return product -> {
            if (isOnlyParent) {
                return isNullOrEmpty(product.getParentProductCode());
            } else
                return !isNullOrEmpty(product.getParentProductCode());
        };
    }

    public static Predicate<INV_Product> ChildProductPredicate(final String ParentProductCode) {
        return product -> ParentProductCode.equals(product.getParentProductCode());
    }

    public static Predicate<INV_Product> FatherOfProductPredicate(final String ProductCode) {
        return product -> ProductCode.equals(product.getProductCode());
    }

    public static Predicate<VU_INV_Product> FatherOfVUProductPredicate(final String ProductCode) {
        return product -> ProductCode.equals(product.getProductCode());
    }

    /**
     * A category counts as parentless when its parent ID is null, empty or "-1". true keeps
     * categories that are not parentless, and false keeps the parentless ones. For example, a
     * parent ID of "-1" returns false when isOnlyCategory is true and true when it is false.
     */
    public static Predicate<INV_ProductCategory> ParentCategoryPredicate(final boolean isOnlyCategory) {
        return category -> {
            if (isOnlyCategory) {
                return isNullOrEmpty(category.getParentCategoryID()) || category.getParentCategoryID().equals("-1") ? false : true;
            } else
                return isNullOrEmpty(category.getParentCategoryID()) || category.getParentCategoryID().equals("-1") ? true : false;
        };
    }

    public static Predicate<INV_ProductCategory> ChildCategoryPredicate(final String ParentCategoryID) {
        // String.valueOf turns a null parent ID into the text "null". ParentCategoryID itself must
        // be non-null, because equals is called on it.
        return category -> ParentCategoryID.equals(String.valueOf(category.getParentCategoryID()));
    }

    public static Predicate<INV_ProductCategory> FatherOfCategoryredicate(final String CategoryID) {
        // String.valueOf makes a null CategoryID compare as the text "null" instead of throwing.
        return category -> String.valueOf(CategoryID).equals(category.getCategoryID());
    }

    public static Predicate<VU_INV_ProductPurchasing> ProductCodePredicate(final String ProductCode) {
        return purchasing -> ProductCode.equals(purchasing.getProductCode());
    }

    /**
     * Keeps the iteration order of col and leaves col unchanged. An empty input gives an empty
     * list, while a null col throws when the loop starts.
     */
    public static <T> Collection<T> filter(final Collection<T> col, final Predicate<T> predicate) {
        final Collection<T> coll = new ArrayList<>();
        for (T item : col) {
            if (predicate.apply(item)) {
                coll.add(item);
            }
        }
        return coll;
    }

    public interface Predicate<T> {
        boolean apply(T type);
    }
}
