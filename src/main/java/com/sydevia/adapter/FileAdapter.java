/*
 * Lists one directory for a file browser, folders first, then files, each group by name, leaving
 * out names that begin with a dot. buildThum fills filelist from a directory and keeps every
 * FileInfo it creates in filemap keyed by absolute path, so revisiting a directory reuses the same
 * objects. onNext descends into a row and onPre climbs above the shown directory, both rebuilding
 * the list and calling notifyDataSetChanged. An empty listing is stored as one type-2 placeholder,
 * for which getCount reports no rows.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.csee.debug.R;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileAdapter extends BaseAdapter{
    private List<FileInfo> filelist;
    private HashMap<String,FileInfo> filemap;

    private Context context;
    private LayoutInflater inflater;
    private String path;

    /**
     * Puts folders before files and orders two of the same kind by case-sensitive String order, so
     * a folder "b" sorts before a file "a.txt" and "B" before "a".
     */
    private Comparator<FileInfo> comparator = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo lhs, FileInfo rhs) {
            int result = -1;
            String lPath = lhs.getPath() + File.separator + lhs.getFileName();
            String rPath = rhs.getPath() + File.separator + rhs.getFileName();
            File lFile = new File(lPath);
            File rFile = new File(rPath);

            if (lFile != null && rFile != null) {
                if (lFile.isDirectory() && rFile.isDirectory())
                    result = lFile.getName().compareTo(rFile.getName());
                else if (lFile.isDirectory() && !rFile.isDirectory())
                    result = -1;
                else if (rFile.isDirectory() && !lFile.isDirectory())
                    result = 1;
                else
                    result = lFile.getName().compareTo(rFile.getName());
            }else if(lFile!=null){
                result = 1;
            }
            return result;
        }
    };

    public FileAdapter(Context context,String path) {
        this.context = context;

        inflater =  LayoutInflater.from(context);
        filelist = new ArrayList<>();
        filemap = new HashMap<>();
        this.path=path;
        try {
            // buildThum lists the nearest existing parent of a missing path, and returns false for
            // an empty path or a missing one with none; then a message is shown and the external
            // storage root is listed instead.
            if(!buildThum(new File(path),1)){
                Toast.makeText(context,"\ufffd\ufffd\u00b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",Toast.LENGTH_SHORT).show();

                // Concatenation turns the storage directory into its path string for later use.
                this.path =""+Environment.getExternalStorageDirectory();
                buildThum(new File(this.path),1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if(filelist!=null){
            // A type-2 placeholder as first entry means an empty listing, so no rows are shown.
            if(filelist.size()>0&&filelist.get(0).getType() == 2){
                return 0;
            }else{
                return filelist.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.filename = (TextView) convertView.findViewById(R.id.filename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 2 never reaches here because getCount hides the placeholder.
        if (filelist.get(position).getType() == 0) {
            holder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
        } else if (filelist.get(position).getType() == 1) {
            holder.icon.setImageResource(R.drawable.xm_ui_lib_file);
        }
        holder.filename.setText(filelist.get(position).getFileName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView filename;
    }

    /**
     * A missing path is replaced by its nearest existing parent through getPrePath, with level
     * reset to 1; for example a missing "/sdcard/a/b" lists "/sdcard/a".
     */
    private boolean buildThum(File file,int curLevel) throws FileNotFoundException {
        if(file==null|| file.getPath().equals("")){
            return false;
        }
        if(!file.exists()){
            String prePath = getPrePath(file.getPath());
            return prePath != null && buildThum(new File(prePath),1);
        }
        File[] files = file.listFiles();
        // Cleared only after the path checks, so a failed lookup keeps the previous listing.
        filelist.clear();
        FileInfo info = null;
        if(files != null) {
            for (File f : files) {
                if(f.getName().startsWith(".")){
                    continue;
                }
                if (filemap.containsKey(f.getAbsolutePath())) {
                    filelist.add(filemap.get(f.getAbsolutePath()));

                } else {
                    info =new FileInfo();
                    if (f.isDirectory()) {
                        info.setType(0);
                    } else {
                        info.setType(1);
                    }
                    info.setFileName(f.getName());
                    info.setPfileName(file.getName());
                    info.setLevel(curLevel);
                    // Storing the parent directory lets onNext and the comparator rebuild the full
                    // path as path + separator + name.
                    info.setPath(f.getParent());
                    filemap.put(f.getAbsolutePath(), info);
                    filelist.add(info);
                }
            }
        }
        if(filelist.isEmpty()){
            info =new FileInfo();
            info.setType(2);
            info.setPfileName(file.getName());
            info.setLevel(curLevel);
            // The placeholder stores the shown directory itself, as regular entries do through
            // their parent, so onPre climbs one level from either.
            info.setPath(file.getPath());
            filelist.add(info);
        }else {
            Collections.sort(filelist,comparator);
        }
        return true;
    }
    //进入文件下级
    public String onNext(int p){
        String path = null;
        // Returns null for an out-of-range row or a placeholder list; otherwise the opened path at
        // one level deeper. Opening a file row makes listFiles return null, so the list becomes
        // the placeholder.
        if(p>=filelist.size()||(filelist.get(0).getType() == 2)){
            return path;
        }
        try {
            path = filelist.get(p).getPath()+File.separator+filelist.get(p).getFileName();
            buildThum(new File(path),filelist.get(p).getLevel()+1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        return path;
    }
    //返回上级
    public String onPre(){
        String path = null;
        if(filelist.size() <= 0){
            return path;
        }
        try {
            // The first entry's path is the shown directory, so its parent is listed, with level
            // 0.
            path = getPrePath(filelist.get(0).getPath());
            if( path != null )
                buildThum(new File(path),0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        return path;
    }
    //获取上级文件目录
    private String getPrePath(String path){
        // Splits only on "/": "/sdcard/DCIM" gives "/sdcard", while "/sdcard" has its slash at
        // index 0 and gives null, so a top-level directory is never climbed above.
        int pos=path.lastIndexOf("/");
        if(pos>0){
            return path.substring(0,pos);
        }
        return null;
    }
}
