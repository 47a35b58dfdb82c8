/*
 * Shows one list that interleaves a header row for each unlock mode with the labels registered
 * under it, in the order fingerprint, password, card, accredit. Header entries come from mList and
 * labels from setData or the single-list setters; getItemCount sums them, getItemViewType
 * recomputes where each header sits, and onBindViewHolder uses those positions to fill a header or
 * a label. Taps go to an OnAdapterClickLister. The header positions are static, so every instance
 * shares them and they hold the values from the latest getItemViewType call.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.AddUserItem;
import com.meltenia.publiclock.bean.UnlockList;

import java.util.ArrayList;
import java.util.List;

public class AddUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAdapterClickLister mOnAdapterClickLister;
    private final LayoutInflater mInflater;
    /**
     * One entry per header row; its size is counted into getItemCount, and getMode reads entries 0
     * to 3.
     */
    private List<AddUserItem> mList;
    private List<UnlockList.DataBean.Fingerprintlabel> mFingerprintlabels;
    private List<UnlockList.DataBean.Pwdlabe> mPwdlabes;
    private List<UnlockList.DataBean.Cardlabel> mCardlabels;
    private List<UnlockList.DataBean.Isaccredit> mIsaccredits;

    /**
     * Header row positions: ADD_FINGER_INDEX stays 0, while getItemViewType rewrites the other
     * three from the current label counts; until it runs they keep 1, 2 and 3.
     */
    public static int ADD_FINGER_INDEX = 0, ADD_PWD_INDEX = 1, ADD_CRAD_INDEX = 2, ADD_ACCRED_INDEX = 3;
    /**
     * USER_TYPE_ONE is a header row (item_add_user), USER_TYPE_TWO a label row (item_lock_user).
     */
    public static final int USER_TYPE_ONE = 0, USER_TYPE_TWO = 1;

    /**
     * The four label lists start empty and belong to the adapter, so setData can refill them in
     * place.
     */
    public AddUserAdapter(Context context, List<AddUserItem> list) {
        mFingerprintlabels = new ArrayList<>();
        mPwdlabes = new ArrayList<>();
        mCardlabels = new ArrayList<>();
        mIsaccredits = new ArrayList<>();
        mList = list;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Copies into the adapter's own lists, so later changes to the caller's lists do not reach the
     * adapter; every argument must be non-null because addAll is called on it.
     */
    public void setData(List<UnlockList.DataBean.Fingerprintlabel> fingerprintlabels, List<UnlockList.DataBean.Pwdlabe> pwdlabes, List<UnlockList.DataBean.Cardlabel> cardlabels, List<UnlockList.DataBean.Isaccredit> isaccredits) {
        mFingerprintlabels.clear();
        mFingerprintlabels.addAll(fingerprintlabels);
        mPwdlabes.clear();
        mPwdlabes.addAll(pwdlabes);
        mCardlabels.clear();
        mCardlabels.addAll(cardlabels);
        mIsaccredits.clear();
        mIsaccredits.addAll(isaccredits);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this and the three setters below keep the caller's list itself, so later
     * changes to it are seen on the next bind.
     */
    public void setFingerprintlabels(List<UnlockList.DataBean.Fingerprintlabel> fingerprintlabels) {
        mFingerprintlabels = fingerprintlabels;
        notifyDataSetChanged();
    }

    public void setPwdlabes(List<UnlockList.DataBean.Pwdlabe> pwdlabes) {
        mPwdlabes = pwdlabes;
        notifyDataSetChanged();
    }

    public void setCardlabels(List<UnlockList.DataBean.Cardlabel> cardlabels) {
        mCardlabels = cardlabels;
        Log.d("AddUserFragment", "setCardlabels: " + cardlabels.size());
        notifyDataSetChanged();
    }

    public void setIsaccredits(List<UnlockList.DataBean.Isaccredit> isaccredits) {
        mIsaccredits = isaccredits;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Rows are headers plus every label: 4 headers with 2 fingerprints, 1 password and no
        // cards or accredits gives 4 + 3 = 7.
        int num = mList.size();
        if (mFingerprintlabels != null && mFingerprintlabels.size() > 0) {
            num += mFingerprintlabels.size();
        }
        if (mPwdlabes != null && mPwdlabes.size() > 0) {
            num += mPwdlabes.size();
        }
        if (mCardlabels != null && mCardlabels.size() > 0) {
            num += mCardlabels.size();
        }
        if (mIsaccredits != null && mIsaccredits.size() > 0) {
            num += mIsaccredits.size();
        }
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int headerCount = mList.size();
        // Each header follows the previous header and its labels. With 2 fingerprints, 1 password
        // and 0 cards: finger header at 0, password at 2+1 = 3, card at 2+1+2 = 5, accredit at
        // 2+1+0+3 = 6.
        ADD_PWD_INDEX = mFingerprintlabels.size() + 1;
        ADD_CRAD_INDEX = mFingerprintlabels.size() + mPwdlabes.size() + 2;
        ADD_ACCRED_INDEX = mFingerprintlabels.size() + mPwdlabes.size() + mCardlabels.size() + 3;
        // With only three header entries there is no accredit header, so ADD_ACCRED_INDEX is not
        // treated as a header here.
        if (headerCount == 3) {
            if (position == ADD_FINGER_INDEX || position == ADD_PWD_INDEX || position == ADD_CRAD_INDEX) {
                type = USER_TYPE_ONE;
            } else {
                type = USER_TYPE_TWO;
            }
        } else {
            if (position == ADD_FINGER_INDEX || position == ADD_PWD_INDEX || position == ADD_CRAD_INDEX
                    || position == ADD_ACCRED_INDEX) {
                type = USER_TYPE_ONE;
            } else {
                type = USER_TYPE_TWO;
            }
        }

        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == USER_TYPE_ONE) {
            view = mInflater.inflate(R.layout.item_add_user, parent, false);
            holder = new TypeOneHolder(view);
        } else {
            view = mInflater.inflate(R.layout.item_lock_user, parent, false);
            holder = new TypeTwoHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        String[] mode;
        if (holder instanceof TypeOneHolder) {
            final TypeOneHolder viewholder = (TypeOneHolder) holder;
            // The bound position is stored on the view so the click listener can read it back on
            // tap.
            viewholder.addModelayout.setTag(position);
            // getMode picks the header's two texts from mList according to which header position
            // this is.
            mode = getMode(position);
            viewholder.nulockMode.setText(mode[0]);
            viewholder.addModeText.setText(mode[1]);
            viewholder.addModeText.setVisibility(View.VISIBLE);
            // The accredit header's add layout is hidden while at least one accredit entry exists.
            viewholder.addModelayout.setVisibility(position == ADD_ACCRED_INDEX && mIsaccredits.size() > 0
                    ? View.GONE : View.VISIBLE);
            viewholder.addModelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    if (mOnAdapterClickLister != null) {
                        // The index reported is the header's adapter position, which callers can
                        // compare with the static header positions.
                        mOnAdapterClickLister.addMode(index);
                    }
                }
            });
        } else if (holder instanceof TypeTwoHolder) {
            // Each label's index is its position minus the header before it and one: with 2
            // fingerprints, positions 1 and 2 give fingerprints 0 and 1, and with the password
            // header at 3, position 4 gives password 0.
            if (position > ADD_FINGER_INDEX && position < ADD_PWD_INDEX) {
                ((TypeTwoHolder) holder).label.setText(mFingerprintlabels.get(position - 1).getFingerprint_label());
            }
            if (position > ADD_PWD_INDEX && position < ADD_CRAD_INDEX) {
                ((TypeTwoHolder) holder).label.setText(mPwdlabes.get(position - (ADD_PWD_INDEX + 1)).getPwd_label());
            }
            if (position > ADD_CRAD_INDEX && position < ADD_ACCRED_INDEX) {
                ((TypeTwoHolder) holder).label.setText(mCardlabels.get(position - (ADD_CRAD_INDEX + 1)).getCard_label());
            }
            // Every row after the accredit header shows the same fixed text instead of an entry
            // from mIsaccredits.
            if(position>ADD_ACCRED_INDEX){
                ((TypeTwoHolder) holder).label.setText("授权");
            }
            final TypeTwoHolder viewTwoHolder = (TypeTwoHolder) holder;
            viewTwoHolder.mItem.setTag(position);
            viewTwoHolder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AddUserFragment", "onItemClick");
                    // The label passed on is the text currently shown in the row.
                    String label = viewTwoHolder.label.getText().toString();
                    if (mOnAdapterClickLister != null) {
                        mOnAdapterClickLister.onItemClick((Integer) view.getTag(), label);
                    }
                }
            });

        }
    }

    private String[] getMode(int position) {
        String[] mode = new String[2];
        // A position matching none of the first three headers falls through to mList entry 3, so
        // mList needs four entries whenever such a header is bound.
        if (position == ADD_FINGER_INDEX) {
            mode[0] = mList.get(0).getUnlockMode();
            mode[1] = mList.get(0).getAddMode();
        } else if (position == ADD_PWD_INDEX) {
            mode[0] = mList.get(1).getUnlockMode();
            mode[1] = mList.get(1).getAddMode();
        } else if (position == ADD_CRAD_INDEX) {
            mode[0] = mList.get(2).getUnlockMode();
            mode[1] = mList.get(2).getAddMode();
        } else {
            mode[0] = mList.get(3).getUnlockMode();
            mode[1] = mList.get(3).getAddMode();
        }
        return mode;
    }

    public void setOnAdapterClickLister(OnAdapterClickLister lister) {
        mOnAdapterClickLister = lister;
    }

    public interface OnAdapterClickLister {
        void addMode(int item);

        void onItemClick(int item, String label);
    }

    public static class TypeOneHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.unlock_mode)
        TextView nulockMode;
        @BindView(R.id.add_mode_text)
        TextView addModeText;
        @BindView(R.id.add_lock_mode)
        RelativeLayout addModelayout;

        public TypeOneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    public static class TypeTwoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_item)
        RelativeLayout mItem;
        @BindView(R.id.lock_user_name)
        TextView label;

        public TypeTwoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
