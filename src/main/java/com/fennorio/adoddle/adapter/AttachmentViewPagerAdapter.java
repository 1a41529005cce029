/*
 * Pages through image attachments in a ViewPager. Each page is built in code as a RelativeLayout
 * holding a zoomable GestureImageView and a centred ProgressBar. When the device is online, the
 * entry at that position in listAttachments is fetched as a URL with the session cookie; the
 * bitmap is then written to a per-user, per-project folder and an AttachmentEvent at 100 percent
 * is posted on EventBus. When offline, the same entry is read as a local file path. A non-null
 * listDocVo is indexed by the same position, so the two lists must stay aligned.
 */
package com.fennorio.adoddle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.imageannotations.GestureImageView.GestureImageView;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AttachmentViewPagerAdapter extends PagerAdapter {

	private String collabUrl;
	private final String aSessionID;

	private Context context;
	private String projectId;
	private ArrayList<String> listAttachments = new ArrayList<>();
	private ArrayList<DocumentVO> listDocVo = new ArrayList<>();



	public AttachmentViewPagerAdapter(Context context, ArrayList<String> listAttachments, String projectId, ArrayList<DocumentVO> listDocVo) {
		this.context = context;
		this.listAttachments = listAttachments;
		// Holds the project's data-centre collab URL followed by
		// /api/workspace/<projectId>/folder/.
		collabUrl = CommonUtilities.getDCWiseCollabURL(projectId);
		collabUrl += "/api/workspace/" +  projectId + "/folder/";
		// The session id is read once here, and every page created later sends this value.
		aSessionID = CommonUtilities.getLoginVO().getUsp().getaSessionId();
		this.listDocVo = listDocVo;
		this.projectId = projectId;
	}

	@Override
	public int getCount() {
		return listAttachments.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough to match
		// them.
		return view == object;
	}

	@SuppressLint("CheckResult")
	@NonNull
	@Override
	public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

		final GestureImageView imageView = new GestureImageView(context);
		imageView.setTag(position);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackground(null);

        final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pLayoutParams);

		AdoddleLog.e("Image Url", "Image: " + position + " : Url: " + listAttachments.get(position));

        progressBar.setVisibility(View.VISIBLE);
		RequestOptions requestOptions = new RequestOptions();
		// The drawable set here is what onLoadFailed receives as errorDrawable.
		requestOptions.error(R.drawable.home_icon);

		// Online state is checked per page, so one pager can mix network and local loads.
		if (CommonUtilities.isUserOnline(context)) {
			GlideUrl glideUrl = new GlideUrl(listAttachments.get(position), new LazyHeaders.Builder()
					.addHeader("Cookie", "ASessionID=" + aSessionID)
					.build());

			Glide.with(context)
					.asBitmap()
					.load(glideUrl)
					.override(750, 750)
					.apply(requestOptions)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							 progressBar.setVisibility(View.GONE);
							imageView.setImageBitmap(resource);
							// With no document list the image is shown but neither saved nor
							// announced.
							if (listDocVo != null) {
								DocumentVO documentVO = listDocVo.get(position);
								AttachmentEvent attachmentEvent = new AttachmentEvent();
								attachmentEvent.setPercentage(100);
								attachmentEvent.setRevisionId(documentVO.getRev_id());
								// The save is attempted before the event is posted; saveImage
								// catches its own errors, so the event is sent even if writing
								// fails.
								saveImage(listDocVo.get(position), resource);
								EventBus.getDefault().post(attachmentEvent);
							}

						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							progressBar.setVisibility(View.GONE);
							imageView.setImageDrawable(errorDrawable);
						}
					});
		}
		else {
			Glide.with(context)
					.asBitmap()
					.load(Uri.fromFile(new File(listAttachments.get(position))))
					.override(750, 750)
					.apply(requestOptions)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							progressBar.setVisibility(View.GONE);
							imageView.setImageBitmap(resource);
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							progressBar.setVisibility(View.GONE);
							imageView.setImageDrawable(errorDrawable);
						}
					});
		}


        relativeLayout.addView(imageView);
        relativeLayout.addView(progressBar);

		// The page is added to the container and returned as its key, which isViewFromObject and
		// destroyItem rely on.
		container.addView(relativeLayout);
		return relativeLayout;
	}



	@Override
	public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}
	
	


	public void saveImage(DocumentVO documentVO, Bitmap bitmap) {
		try {
			String parsedTextRevisionId = documentVO.getRev_id();
			// User id, project id and revision id each keep only their text before the first "$$";
			// e.g. login type 1, user "42$$x", project "7$$y", revision "99$$z" and type "jpg"
			// give <storage>/1_42/7/Defect/Attachments/99.jpg.
			String parsedTextUserId = CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0];
			String parsedTextProjectId = projectId.split("\\$\\$")[0];
			String customTextFilePath = IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(context, "loginUserType", 0) + "_" + parsedTextUserId + "/" + parsedTextProjectId + "/" + "Defect" + "/" + "Attachments";
			String customTextRevisionId = parsedTextRevisionId.split("\\$\\$")[0];
			String fileName = customTextRevisionId + "." + documentVO.getDocument_type();
			File file = new File(customTextFilePath, fileName);
			// An existing file is left as it is, so a revision is written only once.
			if (!file.exists()) {
				FileUtils.saveImage(bitmap, file);
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}

	}


	@Override
	public int getItemPosition(@NonNull Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
		// keeping the old ones.
		return POSITION_NONE;
	}

}
