package com.talvoria.justbilling.business_logic;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PredicateHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class BL_INV_Management {

    /**
     * Flattens products into parent-before-child chains. Callers lose their list: every product is
     * removed from it as it is placed. For example [C(parent B), A, B(parent A)] comes back as [A,
     * B, C].
     */
    static ArrayList<INV_Product> reorderProductList(ArrayList<INV_Product> products)
    {
        final ArrayList<INV_Product> productHierarchy=new ArrayList<INV_Product>();
        if (!products.isEmpty())
        {
            while(!products.isEmpty())
            {
                // hierarchyOfProduct always returns at least the item itself, so each pass shrinks
                // the list and the loop ends.
                ArrayList<INV_Product> hierarchy = hierarchyOfProduct(products, products.get(0));

                if (!hierarchy.isEmpty())
                {
                    // Products already placed by an earlier chain have been removed, so a later
                    // chain stops at the first ancestor no longer in the list and does not repeat
                    // it.
                    productHierarchy.addAll(hierarchy);

                    //remove products from initial list to prevent duplicates
                    products.removeAll(hierarchy);
                    if (products.isEmpty()){
                        break;
                    }
                }
            }
        }

        return productHierarchy;
    }

    /**
     * Returns the chain from the topmost ancestor found in products down to item, with item last.
     * The walk stops when a product has no parent code or its parent is not in the list.
     */
    static ArrayList<INV_Product> hierarchyOfProduct(ArrayList<INV_Product> products,INV_Product item)
    {
        final ArrayList<INV_Product> productHierarchy=new ArrayList<INV_Product>();

        //add item in the hierarchy
        productHierarchy.add(0,item);

        // If several products match the parent code, all of them are added, and the walk continues
        // from the first.
        while(item.getParentProductCode()!=null)
        {
            //filter the product list to return only the father of the given item
            //add father,grandfather level to the hierarchy list
            Collection<INV_Product> parentFilter = PredicateHelper.filter(products,PredicateHelper.FatherOfProductPredicate(item.getParentProductCode()));
            //Convert Collection to a List before passing it to addAll()
            ArrayList<INV_Product> parents = new ArrayList<>(parentFilter);

            //validate if the father product still exist in the given list
            if (parents.isEmpty())
                break;

            //get the father list item
            item=parents.get(0);

            //add the father to the beginning of hierarchy list
            productHierarchy.addAll(0,parents);
        }

        //return the hierarchy of the given item
        return productHierarchy;
    }


    /**
     * Same walk as the INV_Product overload, for view rows.
     */
    static ArrayList<VU_INV_Product> hierarchyOfProduct(ArrayList<VU_INV_Product> products,VU_INV_Product item)
    {
        final ArrayList<VU_INV_Product> productHierarchy=new ArrayList<VU_INV_Product>();

        //add item in the hierarchy
        productHierarchy.add(0,item);

        //while there is parent
        while(item.getParentProductCode()!=null)
        {
            //filter the product list to return only the father of the given item
            //add father,grandfather level to the hierarchy list
            Collection<VU_INV_Product> parentFilter = PredicateHelper.filter(products,PredicateHelper.FatherOfVUProductPredicate(item.getParentProductCode()));
            //Convert Collection to a List before passing it to addAll()
            ArrayList<VU_INV_Product> parents = new ArrayList<>(parentFilter);

            //validate if the father product still exist in the given list
            if (parents.isEmpty())
                break;

            //get the father list item
            item=parents.get(0);

            //add the father to the beginning of hierarchy list
            productHierarchy.addAll(0,parents);
        }

        //return the hierarchy of the given item
        return productHierarchy;
    }

    /**
     * Returns localFilePath with a trailing "/" once the file has been written or queued, and an
     * empty string on any failure. With DownloadManager, success only means the request was
     * queued.
     */
    public static String downloadFile(Context context, String urlImage, String docId, String localFilePath, String directory) {

        String messageError="";

        String ddrString=urlImage;
        // Removes backslashes and double quotes from the URL before it is parsed.
        ddrString=ddrString.replaceAll("\\\\", "");
        ddrString=ddrString.replaceAll("\"", "");
        String file=docId;
        //the returned path ends with a separator
        localFilePath=localFilePath+ "/";
        int BUFFER = 8192; //8KB

        try
        {
            File direct = new File(localFilePath);
            if (!direct.exists())
            {
                // If the directory cannot be created, nothing is downloaded.
                if (!direct.mkdirs())
                    return messageError;
            }

            //create the .nomedia file in to the directory
            File nomedia = new File(localFilePath + ".nomedia");
            // Deletes any earlier copy of the file first. A failed delete is only logged.
            try {
                File file_ = new File(localFilePath + "/" + docId);
                if (file_.isFile())
                    file_.delete();
            } catch (Exception x) {
                Log.e("exp", ">>>" + x.getLocalizedMessage());
            }

            // The .nomedia file tells the Android media scanner to skip this directory.
            if(!nomedia.exists()){
                nomedia.createNewFile();
            }

            // DownloadManager is used only below Android 10 and only when the downloads provider
            // package is installed. Otherwise the file is copied here over a direct connection.
            if (appInstalledOrNot(context,"com.android.providers.downloads") && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                DownloadManager dmr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(ddrString);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(true)
                        .setTitle("Download")
                        .setDescription("Download")
                        .setDestinationInExternalPublicDir(directory.replaceAll(Environment.getExternalStorageDirectory().toString(), ""), file);
                dmr.enqueue(request);

                messageError = localFilePath;
            } else {
                try {
                    URL serveraddress = new URL(ddrString);
                    File imageFile = new File(direct.getAbsolutePath(), docId);
                    serveraddress.openConnection().connect();
                    try {
                        // The existing file is overwritten (append is false).
                        try(InputStream in = new BufferedInputStream(serveraddress.openStream(), BUFFER);
                            OutputStream out = new FileOutputStream(imageFile, false))
                        {
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = in.read(data)) != -1)
                            {
                                out.write(data, 0, count);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            // Set only after the whole stream has been copied, so a failure
                            // partway through still returns an empty string.
                            messageError = localFilePath;
                        }

                    } catch (Exception x) {

                        LogHelper.writeLog(x, null);
                    }
                } catch (Exception x) {

                    LogHelper.writeLog(x, null);
                }
            }
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return messageError;
    }

    /**
     * Returns true when the package is installed. A missing package is logged and gives false.
     */
    static boolean appInstalledOrNot(Context currentContext,String uri)
    {
        PackageManager pm = currentContext.getPackageManager();
        try
        {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            LogHelper.writeLog(exception, null);
        }
        return false;
    }

    public static String getRelativeDownloadFilePath(Context context, String folderDirectory)
    {
        return INVService.getRelativeDownloadFilePath(context, folderDirectory);
    }

    public static MethodReturn deleteCloudBinLocation(Context context, INV_BinLocation binLocation)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success is the default, so a null reply or an empty return value counts as a successful
        // delete. Only a return value of exactly "true" is accepted; any other value, or an
        // exception, fails and carries the message.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteBinLocation(context, binLocation);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductCategory(Context context, INV_ProductCategory category)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default, as in deleteCloudBinLocation: a null reply or an empty return value
        // counts as deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductCategory(context, category);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductBrand(Context context, INV_ProductBrand brand)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: only a non-empty return value other than "true", or an exception,
        // marks a failure.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductBrand(context, brand);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudUnit(Context context, INV_MeasurementUnit unit)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: a null reply or an empty return value counts as deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteMeasurementUnit(context, unit);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProduct(Context context, INV_Product product)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: only a non-empty return value other than "true", or an exception,
        // marks a failure.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProduct(context, product);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudProductImage(Context context, INV_Product product)
    {
        MethodReturn methodReturn=new MethodReturn();
        // Success by default: a null reply or an empty return value counts as the image having
        // been deleted.
        methodReturn.setIsSuccess(true);

        try
        {
            PostMethodReturn postReturn=INVService.getDeleteProductImage(context, product);

            if (postReturn!=null && !ValidationHelper.isNullOrEmpty(postReturn.getReturnValue()))
            {
                if (postReturn.getReturnValue().equals("true"))
                {
                    methodReturn.setIsSuccess(true);
                }
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postReturn.getMessage());
                }
            }
        }
        catch (Exception exception)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(exception.getMessage());
            LogHelper.writeLog(exception, null);
        }

        return methodReturn;
    }
}
