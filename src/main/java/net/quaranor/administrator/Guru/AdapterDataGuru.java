/*
 * Lists GuruItem records in a RecyclerView, sorted by name once when the adapter is built, with
 * each row rendered as HTML showing the name, wakel and PIN. Tapping a row reads the expiry status
 * from SfPref. If it is expired, an expiry dialog is shown. Otherwise the item's guruId goes into
 * a static field on stEditDataGuru, that screen is started and the host activity is finished.
 */
package net.quaranor.administrator.Guru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.sTool.Function;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AdapterDataGuru extends RecyclerView.Adapter<AdapterDataGuru.DataGuruViewHolder>
{
	Activity activity;
	ArrayList<GuruItem> arrayList;

	public AdapterDataGuru(ArrayList<GuruItem> arrayList, Activity activity)
	{
		super();
		// The caller's list is sorted in place and kept by reference, so the caller sees the new
		// order too.
		Collections.sort(arrayList, GuruItem.sortNama);
		this.arrayList = arrayList;
		this.activity = activity;
	}

	@NonNull
	@Override
	public DataGuruViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.data_guru_item, parent, false);
		return new DataGuruViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final DataGuruViewHolder holder, int position)
	{
		holder.bind(position);
	}

	@Override
	public int getItemCount()
	{
		// A null list is treated as empty rather than failing.
		return arrayList != null ? arrayList.size() : 0;
	}

	class DataGuruViewHolder extends RecyclerView.ViewHolder
	{
		HtmlTextView htmlTextView;
		RelativeLayout relayParent;

		public DataGuruViewHolder(View itemView)
		{
			super(itemView);

			htmlTextView = itemView.findViewById(R.id.htmlViewDataGuru);
			relayParent = itemView.findViewById(R.id.relayGuruItem);
		}

		// Takes the position that the adapter binds; the holder's own adapter position can be
		// NO_POSITION (-1) while updates are pending.
		void bind(int pos)
		{
			final GuruItem data = arrayList.get(pos);

			String guruId = data.guruId;
			String nama = data.nama;
			String pin = data.pin;
			String wakel = data.wakel;

			// A wakel that is empty or only spaces shows "-". The field values go into the markup
			// unescaped.
			nama = "<font style='line-height:21px'><b><big>"+nama+"</big></b><br>Wali Kelas: "+(wakel.trim().isEmpty()?"-":wakel)+" &nbsp;&nbsp;&nbsp;&nbsp; PIN: "+pin+"</font>";
			htmlTextView.setHtml(nama);

			relayParent.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SfPref sfPref = new SfPref(activity);
					// The expiry status is read on each click rather than at bind time, so a
					// change after binding still takes effect.
					if(sfPref.getStatusExpired())
					{
						Function.showExpiredDialog(activity);
					}
					else
					{
						Context context = v.getContext();
						// The static field must be set before the edit screen starts, because that
						// screen finds its record only through this field.
						stEditDataGuru.guruId = data.guruId;
						context.startActivity(new Intent(context, stEditDataGuru.class));
						activity.finish();
					}
				}
			});

			htmlTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Forwards taps on the text to the row so that both share one click path.
					relayParent.performClick();
				}
			});
		}
	}
}
