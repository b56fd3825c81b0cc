package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;
import lombok.SneakyThrows;

public class BL_INV_Management {
    
    @SneakyThrows
public static ArrayList<VU_INV_ProductForBilling>getProductsForInventory(Context context, String filterCondition, String orderBy, int limit,int offset, String categoryID, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        ArrayList<VU_INV_ProductForBilling> data = null;
        try {
            if(database==null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
                db= database;

            String fromBinLocationID = getBinLocID(context, ObjectHolder.getCart(context).getFromBinLocationID());
            String toBinLocationID = getBinLocID(context, ObjectHolder.getCart(context).getToBinLocationID());
            if(fromBinLocationID!=null)
                fromBinLocationID = fromBinLocationID.replace("'", "''");
            if(toBinLocationID!=null)
                toBinLocationID = toBinLocationID.replace("'", "''");
            Boolean allocationMode=ObjectHolder.getCart(context).isAllocationMode();

            String sql;
            if(Boolean.TRUE.equals(allocationMode))
            {
                if(fromBinLocationID!=null && toBinLocationID!=null)//Source: Only Bin Wise; AND Target: Only for bin wise inventory item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) \n" +
                            "as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",\n(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) \n" +
                            "AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, \n" +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category" +
                            ", \nP.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit \n" +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S \n" +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode \n" +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            "\nLEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo \n" +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode \n" +
                            "WHERE S.BinLocationID IN ('" + fromBinLocationID + "')" +
                            "\nAND S.ProductCode IN " +
                            "(SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + toBinLocationID + "')";
                }
                else if(fromBinLocationID==null && toBinLocationID!=null)//Source: Non Inventory Item; AND Target: Only for bin wise inventory item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0)" +
                            " as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S INNER JOIN VU_INV_Products4AdjustmentBinWise AS BIN" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.ProductCode IN " +
                            "(SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + toBinLocationID + "') AND S.Active='Y'";
                }
                else if(fromBinLocationID!=null && toBinLocationID==null)//Source: Only Bin Wise; And Target: Non Inventory Item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4AdjustmentBinWise AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN ('" + fromBinLocationID + "') AND S.Active='Y'";
                }
                else//Source: Non Inventory Item; And Target: Non Inventory Item
                {
                    sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode";
                }
            }
            else
            {
                if(fromBinLocationID!=null)
                      sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",S.BinLocationID AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4AdjustmentBinWise AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN ('" + fromBinLocationID + "') AND S.Active='Y'";
                  else
                      sql = "SELECT S.Product AS Product,S.ProductCode AS ProductCode" +
                            ", IFNULL(S.Variant, NULL) AS Variant" +
                            ",IFNULL(S.VariantCode, NULL) AS VariantCode" +
                            ", Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand" +
                            ", Cast(0 as REAL) AS Quantity" +
                            ",S.ProductManageByCode AS ProductManageByCode" +
                            ",'' AS BinLocationID" +
                            ",'' AS Remarks" +
                            ",(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity" +
                            ",S.ProductTypeCode AS ProductTypeCode, (CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock" +
                            ",P.CategoryID AS CategoryID, C.Category AS Category, P.UnitCode AS UnitCode, P.Photo AS DocumentID, D.FilePath AS PhotoPath" +
                            ",U.Unit AS Unit FROM VU_INV_Products4Adjustment AS S" +
                            " INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.Active='Y'";
            }
            String whereCondition = filterCondition;
            if(JustBillingApplication.getJbContext().isCloud())//In cloud, leave out products of type 'F'
                             whereCondition = " AND " + filterCondition + " AND S.ProductTypeCode NOT IN('F') ";

           //Leave out products of service categories
            ArrayList<VU_INV_ProductCategory> serviceProductCategories = getProductCategories(context,"CategoryTypeCode ='SERVICE'", null,false,db);
            ArrayList<String> inClause=new ArrayList();
            if(serviceProductCategories!=null && !serviceProductCategories.isEmpty())
            {
                for (int i=0; i<serviceProductCategories.size(); i++) {
                    inClause.add("'" + String.valueOf(serviceProductCategories.get(i).getCategoryID()).replace("'", "''") + "'");
                }

                if(ValidationHelper.isNullOrEmpty(whereCondition))
                    whereCondition = "P.CategoryID NOT IN ("+ TextUtils.join(",",inClause) + ")";
                else
                    whereCondition = whereCondition + " AND P.CategoryID NOT IN ("+ TextUtils.join(",",inClause) + ")";
            }

            //Filter by category; several category IDs are separated by '#'
            if(!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0"))
            {
                if(ValidationHelper.isNullOrEmpty(whereCondition))
                {
                    if(categoryID.contains("#"))
                    {
                        String[] categories = categoryID.split("#");
                        for (int i=0; i<categories.length; i++) {
                            if(i==0)
                              whereCondition = "(P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                            else
                              whereCondition = whereCondition+ " OR P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                        }
                        whereCondition = whereCondition + ")";
                    }
                    else
                        whereCondition = "P.CategoryID = '"+categoryID.replace("'", "''")+"'";
                }
                else {
                    if(categoryID.contains("#"))
                    {
                        String[] categories = categoryID.split("#");
                        for (int i=0; i<categories.length; i++) {
                            if(i==0)
                               whereCondition += " AND (P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                            else
                                whereCondition = whereCondition+ " OR P.CategoryID = '"+categories[i].replace("'", "''")+"'";
                        }
                        whereCondition = whereCondition + ")";
                    }
                    else
                        whereCondition += " AND P.CategoryID = '"+categoryID.replace("'", "''")+"'";
                }
            }

            StringBuilder sb=new StringBuilder();
            sb.append(sql);
            sb.append(whereCondition);
            if(fromBinLocationID == null && toBinLocationID != null) {
                sb.append("GROUP BY S.ProductCode");
            }
            if (!ValidationHelper.isNullOrEmpty(orderBy)) {
                sb.append(orderBy);
            }

            if(limit>0)
            {
                sb.append(" LIMIT ");
                sb.append(limit);
            }
            if(offset>0)
            {
                sb.append(" OFFSET ");
                sb.append(offset);
            }

            data = (ArrayList<VU_INV_ProductForBilling>) DBOperations.executeSQL(context, sb.toString(), VU_INV_ProductForBilling.class,null);

            if(database==null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if(database!= null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        return data;
    }

    @SneakyThrows
    public static ArrayList<VU_INV_ProductForBilling> getProductsForSoldOut(Context context, String filterCondition, String orderBy, int limit,int offset, String categoryID, SQLiteDatabase database) {

        SQLiteDatabase db = null;
        ArrayList<VU_INV_ProductForBilling> data = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            data = (ArrayList<VU_INV_ProductForBilling>) DBOperations.getData(context, "VU_INV_ProductsForInventory", null, filterCondition, orderBy, null, limit, offset, VU_INV_ProductForBilling.class, db);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        return data;
    }

    @SneakyThrows
    public static INV_ProductPriceList getPriceListFromCode(Context context, String priceListCode, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        ArrayList<INV_ProductPriceList> data = null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            if(!ValidationHelper.isNullOrEmpty(priceListCode))
                data = (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode = '"+priceListCode.replace("'", "''")+"'", null, null, INV_ProductPriceList.class, db);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }

        if(data != null && !data.isEmpty())
             return data.get(0);
        else
            return  null;
    }


    @SneakyThrows
    public static String getAppliedSavedDefaultPriceListCode(Context context, SQLiteDatabase database)
    {
        SQLiteDatabase db = null;
        String defaultPriceListCode=null;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else
                db = database;

            //Load Pricing Rule
            ArrayList<SYS_ApplicationPreference> sysPreferences = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode = 'PRICING_RULES'", null, null, SYS_ApplicationPreference.class, db);
            if(sysPreferences!=null && !sysPreferences.isEmpty())
                defaultPriceListCode=sysPreferences.get(0).getParameterValue();

            if (database == null)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex1) {
            LogHelper.writeLog(ex1,null);
            if (database != null)
                throw ex1;
        } finally {
            if (database == null && db != null)
                DBOperations.endTransaction(db);
        }
        return defaultPriceListCode;
    }


}
