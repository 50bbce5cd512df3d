package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.type.StorageType;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.media.GroupImageLoadTask;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

/**
 * Group list where custom groups get a full row and other storage types get a one-line header.
 */
public class GroupListAdapter extends BaseAdapter{
	
    private Context context;
    private List groups;
    private final int viewTypeCustom = 0;
	private final int viewTypeNull = 1;
	
	CustomFile currentGroup;
	long uploadMb;
	long downloadMb;
	
    public GroupListAdapter(Context cxt, List list){
        this.context = cxt;
        this.groups = list;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
	@Override
	public int getViewTypeCount() {	
		// Reports 3 types although getItemViewType only returns 0 or 1.
		return 3;
	}
    
    @Override
    public int getItemViewType(int position) {
    	CustomFile item = (CustomFile)groups.get(position);
    	return item.getStorageType() == StorageType.mCustom? viewTypeCustom:viewTypeNull;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GroupListViewHolder holder = null;
    	CustomFile item = (CustomFile)groups.get(position);
    	// Field that holds whichever item getView was last called for.
    	currentGroup = item;
    	
    	int viewType = getItemViewType(position);
    	if(convertView == null){
    		holder = new GroupListViewHolder(this);
    		
    		switch (viewType) {
			case viewTypeCustom:
				
				convertView = View.inflate(this.context, R.layout.usergroup_item, null);
		        holder.head = (CircleImageView)convertView.findViewById(R.id.groupitem_head);
			    holder.name = (TextView)convertView.findViewById(R.id.groupitem_name);
			    holder.people = (TextView)convertView.findViewById(R.id.groupitem_people);
			    holder.msgCount = (TextView)convertView.findViewById(R.id.groupitem_msgcount);
			    holder.content = (TextView)convertView.findViewById(R.id.groupitem_content);
				
				break;

			case viewTypeNull:
				
				convertView = View.inflate(this.context, R.layout.usergroup_itemnull, null);
			    holder.nullText = (TextView)convertView.findViewById(R.id.groupitem_null);
				break;
			default:
				break;
			}

	        convertView.setTag(holder);
    		
    	}else {
    		holder = (GroupListViewHolder) convertView.getTag();
        }
    	
    	
        // Header rows only set nullText, so header types must use the viewTypeNull layout, where
        // head and the other fields are null.
        if (currentGroup.getStorageType() == StorageType.mCreate) {
        	holder.nullText.setText("我创建的群");
        }else if (currentGroup.getStorageType() == StorageType.mJoin) {
        	holder.nullText.setText("我加入的群");
		}else {
		
        	// The cache is keyed by the group id (size).
        	if (GroupImageLoadTask.avatarCache.get(currentGroup.size) != null) {
    	    	Bitmap headimage = (Bitmap) GroupImageLoadTask.avatarCache.get(currentGroup.size);
    			holder.head.setImageBitmap(headimage);
    		}else{
    			holder.head.setImageResource(R.drawable.deafultgroupimage);
    		} 
    		
    		int count = UILApplication.fileDatabase.getUnreadCount(currentGroup.size);
    		if(count != 0)
    		{
    			holder.msgCount.setVisibility(View.VISIBLE);
    			String showcount;
    			// Counts above 99 show "99+".
    			if(count > 99)
    				showcount = "99+";
    			else
    				showcount = String.valueOf(count);
    			holder.msgCount.setText(showcount);
    		}
    		else
    			holder.msgCount.setVisibility(View.GONE);
    			
    		holder.name.setText(currentGroup.getName());
    		holder.people.setText(currentGroup.getModifiedTime()+"/"+currentGroup.getUploadTime());
            
            
    		  // uploadMb and downloadMb are fields; with no entry for this group, the value left
    		  // by the previous row is shown. Example: 5,242,880 bytes /1024/1024 = 5 M.
    		  if (UILApplication.progressMap.get(currentGroup.size+"u")!= null) {	
        		uploadMb = (Long) UILApplication.progressMap.get(currentGroup.size+"u")/1024/1024;
        	  }
    		  if (UILApplication.progressMap.get(currentGroup.size+"s")!= null) {		
    			  downloadMb = (Long) UILApplication.progressMap.get(currentGroup.size+"s")/1024/1024;
        	  }
    		holder.content.setText(uploadMb+"M"+"/"+downloadMb+"M");
		}
       
        
    

        return convertView;
    }

    
   
    
}
