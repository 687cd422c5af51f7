/*
 * Keeps one downloaded logo image per customer in the app data directory, named
 * "<cust3gNo>_<updateTime>.logo", so the file name records the logo's version. startTask reads the
 * stored time for the current customer and sends it with a download request. If the reply holds a
 * non-blank Base64 logo, it calls writeLogo, which deletes that customer's older files and writes
 * the new bytes. readLogo decodes the first matching file, and getLogoUpdateTime parses the time
 * back out of its name; the file methods are synchronized on the singleton so a write and a read
 * don't interleave.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cz.msebera.android.httpclient.extras.Base64;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.CustomerLogoDownloadRequest;
import com.dornemex.emp.net.message.mcloud.CustomerLogoDownloadResponse;
import com.dornemex.emp.shell.ui.support.CommonsFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellLogoModule
{

    private static ShellLogoModule instance = new ShellLogoModule();
    public static final String TAG = "ShellLogoModule";
    /**
     * Captured once at class load. The data directory and the current customer number always come
     * from this module.
     */
    private static ShellContextParamsModule	shellContext = ShellContextParamsModule.getInstance();
    public static final String LOGO_NAME_SUFFIX = ".logo";
	

    /**
     * Ignores ctx and returns the shared instance; nothing here needs a Context.
     */
    public ShellLogoModule initContext(Context ctx)
    {
        return instance;
    }

    public static ShellLogoModule getInstance()
    {
        return instance;
    }

    private ShellLogoModule()
    {
    }

    public void startTask()
    {
        String cust3gNo = shellContext.getCurCust3gNo();
        String lastUpdateTime = getLogoUpdateTime(cust3gNo);
        CustomerLogoDownloadRequest request = new CustomerLogoDownloadRequest();
        request.setCust3gNo(cust3gNo);
        // With no stored logo, blank customer or unlistable directory, the request sends an empty
        // last update time.
        request.setLastUpdateTime(lastUpdateTime != null ? lastUpdateTime : "");
        NetInterface.doSimpleHttpRemoter(request, new CustomerLogoDownloadResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response result)
            {
                // A failed response or a blank logo leaves any existing logo file untouched.
                if(result.isOk())
                {
                    CustomerLogoDownloadResponse response = (CustomerLogoDownloadResponse) result;
                    try
                    {
                    	if(!StringUtils.isStickBlank(response.getLogo()))
                    		writeLogo(Base64.decode(response.getLogo(), Base64.DEFAULT), response.getUpdateTime());
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG, "LOGO保存失败,原因：" + e.getMessage());
                    }
                }
            }

        });
    }

    public synchronized void writeLogo(byte[] datas, String lastUpdateTime)
    {
        FileOutputStream fos = null;
        try
        {
            String cust3gNo = shellContext.getCurCust3gNo();
            // For example, customer "1001" and time "1700" give the file name "1001_1700.logo".
            String fileName = cust3gNo + "_" + lastUpdateTime + LOGO_NAME_SUFFIX;
            File f = new File(shellContext.getAppDataDir() + File.separator + fileName);

            // The readers take the first file with the customer's prefix, so its earlier logos go.
            File[] oldLogoFiles = f.getParentFile().listFiles(new CommonsFileFilter(cust3gNo + "_"));
            if(oldLogoFiles != null)
                for(File old : oldLogoFiles)
                    old.delete();
            // The old files are deleted before this write, so if the write fails the customer is
            // left with no logo at all.
            fos = new FileOutputStream(f);
            fos.write(datas);
            fos.flush();
            fos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        	try{
                if(fos != null)
                	fos.close();
        	}catch(IOException ex){
        		ex.printStackTrace();
        	}
        }
    }
    
    public synchronized Bitmap readLogo(String cust3gNo)
    {
        Bitmap m=null;
        if(StringUtils.isStickBlank(cust3gNo)) 
        	return null;
        try
        {
            File fDir = new File( shellContext.getAppDataDir() );
            File[] logoFiles = fDir.listFiles(new CommonsFileFilter(cust3gNo + "_"));
            // listFiles returns null when the directory is missing or unreadable. The resulting
            // NullPointerException is caught below, and the method returns null. decodeFile also
            // returns null for a file it cannot decode.
            if(logoFiles.length == 0)
                m = null;
            else 
            	m = BitmapFactory.decodeFile(logoFiles[0].getAbsolutePath());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return m;
    }
    
    /**
     * Returns null for a blank customer number or a directory that cannot be listed. It returns ""
     * when the customer has no logo file, and otherwise the time parsed from the first matching
     * file name.
     */
    public synchronized String getLogoUpdateTime(String cust3gNo)
    {
        String logoName = null;
        if(StringUtils.isStickBlank(cust3gNo))
			return null;
        String logoDir = shellContext.getAppDataDir();
        File fDir = new File(logoDir);
        File[] oldLogoFiles = fDir.listFiles(new CommonsFileFilter(cust3gNo + "_"));
        if(oldLogoFiles != null)
        {
            if(oldLogoFiles.length != 0)
            {
                File old = oldLogoFiles[0];
                logoName = old.getName();
            }
            logoName = parseLogoTime(logoName);
        }
        return logoName;
    }

    public String parseLogoTime(String logoName)
    {
        String result = "";
        if(logoName != null)
        {
            // The first "_" followed by digits supplies the time, so "1001_1700.logo" gives
            // "1700". A non-numeric time, as in "1001_abc.logo", gives "", and the next request
            // then sends an empty last update time.
            Pattern p = Pattern.compile("_(\\d+)");
            Matcher m = p.matcher(logoName);
            if(m.find())
                result = m.group(1);
        }
        return result;
    }

	
}
