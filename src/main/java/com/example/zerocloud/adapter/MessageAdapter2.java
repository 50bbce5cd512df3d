/*
 * Shows a list of message records and fills each row's head image, name, time and detail text
 * according to the record's message type. getView reuses a recycled row through its UserItemHolder
 * tag and resets the head, status and detail. It then casts the record to the model class that
 * matches its type and fills only the fields that case uses. For several group types, the head
 * image comes from a bitmap in UILApplication.downloadTasks, keyed by the sender's URL, with a
 * group icon as the fallback. A null list shows no rows.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.Attachment;
import com.example.zerocloud.core.model.Bookmark;
import com.example.zerocloud.core.model.Clip;
import com.example.zerocloud.core.model.Comment;
import com.example.zerocloud.core.model.DeviceLink;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.Header;
import com.example.zerocloud.core.model.Heartbeat;
import com.example.zerocloud.core.model.Highlight;
import com.example.zerocloud.core.model.Interval;
import com.example.zerocloud.core.model.Label;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.model.Note;
import com.example.zerocloud.core.model.Packet;
import com.example.zerocloud.core.model.Ping;
import com.example.zerocloud.core.model.Playback;
import com.example.zerocloud.core.model.Reminder;
import com.example.zerocloud.core.model.Segment;
import com.example.zerocloud.core.model.Signature;
import com.example.zerocloud.core.model.Tag;
import com.example.zerocloud.core.model.Thumbnail;
import com.example.zerocloud.core.model.Timer2;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MessageAdapter2 extends BaseAdapter{
	/**
	 * Used to inflate each row layout.
	 */
	Context context;
	/**
	 * Raw list. Each element is cast to MediaRecord and then to the model class that its message
	 * type selects.
	 */
	List messages; 
	private boolean isEditing = false;
	private boolean isEnabled = true;
	int selectedPosition = -1;// 选中的位置
	
	public MessageAdapter2(Context c, List messages) {
		this.context = c;
		this.messages = messages;
	}


	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return messages!=null?messages.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a non-null list and a position within it.
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever the list changes.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// BaseAdapter reports a single view type, so every row is recycled as the same
		// groupmessage_item layout whatever its message type.
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row is type 0, matching the single view type above.
		return super.getItemViewType(position);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An element that is not a MediaRecord throws ClassCastException here.
		MediaRecord media = (MediaRecord) messages.get(position);
         
        UserItemHolder holder;
		// New rows look up their views once and keep them in a holder set as the tag. A recycled
		// row takes that holder back instead of searching again.
		if (convertView == null) {
			holder = new UserItemHolder(MessageAdapter2.this);
			convertView = View.inflate(context, R.layout.groupmessage_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.message_item_layout);
			holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
			holder.status=(TextView)convertView.findViewById(R.id.message_item_time);
			holder.head=(CircleImageView) convertView.findViewById(R.id.message_item_head);
			holder.detail=(TextView) convertView.findViewById(R.id.message_item_reason);	
			holder.button=(Button)convertView.findViewById(R.id.message_item_delete);
			convertView.setTag(holder);
		} else{
			holder = (UserItemHolder) convertView.getTag();
		}

        // Fields a case does not set are cleared here, so nothing is kept from the recycled row.
        holder.head.setImageResource(R.drawable.default_head);
        holder.status.setText("");
        holder.detail.setText("");
        // Each case casts the record to one model class, so a record whose class does not match
        // the case for its type throws ClassCastException. Cases set only the fields they use and
        // rely on the resets above for the rest.
        switch(media.getMessageType()){
        // System notices get the fixed system icon, a fixed title and the record's URL as the
        // detail text.
        case SystemInfo: {
           Album message=(Album) media;
           holder.head.setImageResource(R.drawable.sysmessage);			
           holder.name.setText("推送通知：");
           holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
           holder.detail.setText(message.getUrl());
        	break;
        }
        // The content bytes are decoded as UTF-8 and placed after the sender name. For example,
        // sender A with content bytes for "hi" shows "A:hi", and null content shows "A:".
        case IntoGroupApply: {

            Document message=(Document) media;
            holder.name.setText(message.getGroupName()+"  入群申请");

            try {
				if(message.getContent()!=null){
				    holder.detail.setText(message.getFromName()+":"+new String(message.getContent(), "UTF-8"));
				}else{
				    holder.detail.setText(message.getFromName()+":");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            
            // The head bitmap is looked up by the sender's URL in the shared downloadTasks store,
            // and a null result falls back to the group icon. Several cases below repeat this
            // lookup.
            Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
            if(bm!=null)
                holder.head.setImageBitmap(bm);
            else
                holder.head.setImageResource(R.drawable.sysgroup); 
        	break;
        }
         case IntoGroupPass:{
        	Signature message=(Signature) media;
        	holder.name.setText(message.getGroupName()+"  入群申请通过");
        	// The detail joins the sender name and the formatted date with one space.
        	holder.detail.setText(message.getFromName()+" "+DateFormatter.formatDateTime(message.getDate()));
        	Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
        	if(bm!=null)
        		holder.head.setImageBitmap(bm);
        	else
        		holder.head.setImageResource(R.drawable.sysgroup); 
        	break;	
        }
        case IntoGroupRefused:{
        	Attachment message=(Attachment) media;
        	holder.name.setText(message.getGroupName()+"  入群申请拒绝");
        	holder.detail.setText(message.getFromName()+" "+DateFormatter.formatDateTime(message.getDate()));          
        	Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
        	if(bm!=null)
        		holder.head.setImageBitmap(bm);
        	else
        		holder.head.setImageResource(R.drawable.sysgroup); 
        	break;
         }
         // There is no head lookup here, so the row keeps the default head set before the switch.
         case UserReleaseGroup:{
        	Tag message=(Tag) media;
        	holder.name.setText(message.getGroupName()+"  解散群组");
        	holder.detail.setText(message.getFromName()+" "+DateFormatter.formatDateTime(message.getDate()));        	
        	break; 
        }
         // Like most cases below, this fills only the sender name and time, leaving the default
         // head and an empty detail.
         case GroupMessage:{
        	Playback message=(Playback) media;
        	holder.name.setText(message.getFromName());
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
        	break;
        }
        case UserMessage:{
        	Label message=(Label) media;
        	holder.name.setText(message.getFromName());
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
        	break;
        }
        case GroupUpLoadFile:{
        	VideoFrame message=(VideoFrame) media;
        	Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
        	if(bm!=null)
        		holder.head.setImageBitmap(bm);
        	else
        		holder.head.setImageResource(R.drawable.sysgroup);        	
        	holder.name.setText(message.getGroupName()+"  新文件上传");
        	try {
				// The header bytes, decoded as UTF-8, come first, followed by two spaces and the
				// formatted date.
				holder.detail.setText(new String(message.getHeader(), "UTF-8")+"  "+DateFormatter.formatDateTime(message.getDate())); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}        	
        	break;
        }
        case GroupFileDelete:{
        	Packet message=(Packet) media;
        	Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
        	if(bm!=null)
        		holder.head.setImageBitmap(bm);
        	else
        		holder.head.setImageResource(R.drawable.sysgroup); 
        	holder.name.setText(message.getGroupName());
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
        	try {
				// The checksum bytes are decoded as UTF-8 and followed by the deleted-file notice,
				// while the date goes to the status field instead.
				holder.detail.setText(new String(message.getChecksum(), "UTF-8")+"  文件被删除"); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	break;
         }
        case GroupNameChange:{
        	Highlight message=(Highlight) media;
        	Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
        	if(bm!=null)
        		holder.head.setImageBitmap(bm);
        	else
        		holder.head.setImageResource(R.drawable.sysgroup);
        	// Head, name and time are set here, but the detail stays empty.
        	holder.name.setText(message.getGroupName()+"  群名称改变");
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));        	
        	break;
        }
        case GroupNoticeChange:{
        	Reminder message=(Reminder) media;
        	holder.name.setText(message.getFromName());
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
        	break;
        }
        case GroupExplainChange:{
        	Note message=(Note) media;
        	holder.name.setText(message.getFromName()); 
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));           
           break;
        }            
         case GroupImageChange:{
        	Bookmark message=(Bookmark) media; 
        	holder.name.setText(message.getFromName()); 
        	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));  
         	break;
         }
         case GroupVerChange:{
        	DeviceLink message=(DeviceLink) media; 
         	holder.name.setText(message.getFromName()); 
         	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));  
         	break;
          }
         case GroupSizeChange:{
        	Timer2 message=(Timer2) media; 
          	holder.name.setText(message.getFromName()); 
          	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));  
              break; 
         }
         case AddFriendReq:{
        	Segment message=(Segment) media; 
          	holder.name.setText(message.getFromName()); 
          	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));  
              break;  
          }
         case AddFriendsThrough:{
         	Thumbnail message=(Thumbnail) media; 
            	holder.name.setText(message.getFromName()); 
            	holder.status.setText(DateFormatter.formatDateTime(message.getDate()));  
            	break;
         }
         case AddFriendsRejected:{
        	Clip message=(Clip) media; 
            holder.name.setText(message.getFromName()); 
            holder.status.setText(DateFormatter.formatDateTime(message.getDate()));                 	
            break;
          }   
         case DeleteFriends:{
        	Ping message=(Ping) media; 
            holder.name.setText(message.getFromName()); 
            holder.status.setText(DateFormatter.formatDateTime(message.getDate()));                 	
           	break;
         }
         case FriendsMessage:{
        	Heartbeat message=(Heartbeat) media; 
            holder.name.setText(message.getFromName()); 
            holder.status.setText(DateFormatter.formatDateTime(message.getDate()));                 	
            break;
         }
         case GroupMemberTypeChanged:{
        	 Header message=(Header) media; 
             holder.name.setText(message.getFromName()); 
             holder.status.setText(DateFormatter.formatDateTime(message.getDate()));                 	
             break; 
         }
         // The formatted date is written to both the status field and the detail field.
         case GroupDissolved:{
             
        	 Comment message=(Comment) media; 
             holder.name.setText(message.getGroupName()+"  群被解散"); 
             holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
             holder.detail.setText(DateFormatter.formatDateTime(message.getDate())); 
             Bitmap bm = (Bitmap) UILApplication.downloadTasks.get(message.getFromUrl());
             if(bm!=null)
            	 holder.head.setImageBitmap(bm);
             else
            	 holder.head.setImageResource(R.drawable.sysgroup); 
             break; 
          }
         case GroupTransfered:{
        	 Interval message=(Interval) media; 
             holder.name.setText(message.getFromName()); 
             holder.status.setText(DateFormatter.formatDateTime(message.getDate()));
             break;
         }
       }
        
		return convertView;

	}

}
