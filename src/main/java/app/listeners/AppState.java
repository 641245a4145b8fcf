package app.listeners;

import java.io.File;

/**
 * Mutable state shared across screens through static fields, lasting only as long as the process.
 * pageCount and pageSize start at 1; the rest start at 0 or null.
 */
public class AppState {

    public static int editMode;
    public static int pageCount = 1;
    public static String searchText;
    public static String filterText;
    public static int entryMode;
    public static String reportTitle;
    public static String printerName;
    public static String companyName;
    public static String currencyCode;
    public static File backupFile;
    public static String taxCode;
    public static String userName;
    public static long selectedId;
    public static long startDate;
    public static long endDate;
    public static int selectedPosition;
    public static String sessionToken;
    public static String lastError;
    public static String sortOrder;
    public static String dateFormat;
    public static int transactionType;
    public static String exportPath;
    public static int pageSize = 1;
    public static long startTime;
    public static long endTime;
    public static long lastSyncTime;
    public static int recordCount;
    public static int retryCount;
}
