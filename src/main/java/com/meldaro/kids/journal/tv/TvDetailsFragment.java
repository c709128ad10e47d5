/*
 * Details screen for one journal. It shows an overview row with the cover and a single action
 * button, a row of preview images, and a backdrop from BackgroundController. onCreate reads the
 * JournalInfo from the intent and merges in the install and purchase flags stored in the default
 * preferences. It then builds the presenter, the overview row and the previews in that order,
 * because the rows go into the adapter that the presenter step creates. TvDetailsClickListener and
 * RecheckRunnable call updateActions and startDownload when the state changes.
 */
package com.meldaro.kids.journal.tv;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.download.ActivityDownloadListener;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tv.presenter.TvBackgroundPresenter;
import com.meldaro.kids.journal.tv.presenter.TvDetailsPresenter;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.JournalAccess;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.tales.R;

public class TvDetailsFragment extends DetailsSupportFragment {

    private ArrayObjectAdapter rowsAdapter;
    /**
     * Keyed by action id, so set replaces a button with the same id. After updateActions it holds
     * exactly one of ids 1, 2 or 3.
     */
    private SparseArrayObjectAdapter actionsAdapter = new SparseArrayObjectAdapter();
    private ClassPresenterSelector presenterSelector;
    private FullWidthDetailsOverviewSharedElementHelper sharedElementHelper;
    private ArrayObjectAdapter previewsAdapter;
    private BackgroundController backgroundController = new BackgroundController();

    /**
     * Package-private so the click and recheck helpers can read and change it. It is null when the
     * intent lacks "journal_info", and then nothing but the backdrop attach happens.
     */
    JournalInfo journalInfo;

    /**
     * Picks the action: 1 (open) when the journal is installed and owned or free, or is a
     * purchased pack or subscription; 3 (download) when it is owned or free but not installed; 2
     * (buy, showing the price) otherwise. For example, a free journal that is not installed gets
     * 3, and after installation it gets 1.
     */
    final void updateActions() {
        actionsAdapter.clear();
        if (journalInfo.installed && (journalInfo.purchased || isFree()) ||
                (journalInfo.isPackOrSubscription && journalInfo.purchased)) {
            actionsAdapter.set(1, new Action(1, getResources().getString(R.string.catalog_action_open), ""));
        } else if (journalInfo.purchased || isFree()) {
            actionsAdapter.set(3, new Action(3, getResources().getString(R.string.catalog_action_download), ""));
        } else {
            actionsAdapter.set(2, new Action(2, getResources().getString(R.string.catalog_action_buy), journalInfo.price));
        }
    }

    private boolean isFree() {
        // Only the exact string "0" counts as free; "0.00" or a null price counts as paid.
        return "0".equals(journalInfo.price);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        journalInfo = (JournalInfo) getActivity().getIntent().getSerializableExtra("journal_info");
        // Only launches from a recommendation are tracked, and only when a journal is present.
        boolean fromRecommendation = getActivity().getIntent().getBooleanExtra("tv_recommendation", false);
        Logger.log("!!! Recomendation: " + fromRecommendation);
        // Attached before the null check, so the manager is bound even without a journal.
        backgroundController.attachFragment(this);

        if(journalInfo != null) {
            if(fromRecommendation) {
                AppUtils.trackEvent(getContext(), "tv", "from_recomendation", journalInfo.id + "_" + journalInfo.title);
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Stored flags can only raise the intent's values, never clear them. For example,
            // installed=false in the intent plus a nonzero "<id>_installed_version" in preferences
            // yields installed=true.
            journalInfo.installed = journalInfo.installed || sharedPreferences.getFloat(journalInfo.id + "_installed_version", 0) != 0;
            journalInfo.purchased = journalInfo.purchased || sharedPreferences.getBoolean(journalInfo.id + "_purchased", false);

            // Must exist before setupPreviews fills it. The presenter receives isProgrammatical,
            // which decides where each preview image comes from.
            previewsAdapter = new ArrayObjectAdapter(new TvBackgroundPresenter(journalInfo.isProgrammatical));
            // A direct call with no 300 ms delay, so the backdrop appears at once.
            backgroundController.updateBackground(journalInfo);

            setupDetailsPresenter();
            setupDetailsRow();
            setupPreviews();
        }
    }

    private void setupDetailsPresenter() {
        DetailsOverviewPresenter detailsPresenter = new DetailsOverviewPresenter(this, new TvDetailsPresenter(), new LogoPresenter());

        detailsPresenter.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_primary_color));
        detailsPresenter.setAlignmentMode(FullWidthDetailsOverviewRowPresenter.ALIGN_MODE_START);

        sharedElementHelper = new FullWidthDetailsOverviewSharedElementHelper();
        // "shared" matches the name ItemClickListener gives the card image, so the cover animates
        // in from the browse card.
        sharedElementHelper.setSharedElementEnterTransition(getActivity(), "shared");
        detailsPresenter.setListener(sharedElementHelper);
        detailsPresenter.setParticipatingEntranceTransition(false);
        // Prepared here and ended by startEntranceTransition in setupDetailsRow once the overview
        // row has been added.
        prepareEntranceTransition();
        detailsPresenter.setOnActionClickedListener(new TvDetailsClickListener(this));

        presenterSelector = new ClassPresenterSelector();
        // Each row class gets its own presenter. A row of any other class would find no presenter.
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        presenterSelector.addClassPresenter(ListRow.class,
                new ListRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        setAdapter(rowsAdapter);
    }

    /**
     * Starts the download for journalInfo.id and registers an activity download listener and a
     * TvInstallListener for the same id. Because it uses getContext and getActivity, the fragment
     * must be attached.
     */
    final void startDownload() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.startDownload(getContext(), journalInfo.id);
        downloadManager.addListener(new ActivityDownloadListener(getActivity()), journalInfo.id);
        downloadManager.addListener(new TvInstallListener(this), journalInfo.id);
    }

    private void setupDetailsRow() {
        DetailsOverviewRow row = new DetailsOverviewRow(journalInfo);
        // The cover source matches BackgroundController: a stored "<id>_icon.png" bitmap loaded
        // with the device id, or for programmatical journals a drawable named "<id>_icon". A
        // missing resource gives id 0 and getDrawable throws.
        if (!journalInfo.isProgrammatical) {
            row.setImageBitmap(getContext(), BitmapRepository.loadBitmap(journalInfo.id + "_icon.png", DeviceIdProvider.get(getContext())));
        } else {
            row.setImageDrawable(getResources().getDrawable(getContext().getResources().getIdentifier(journalInfo.id + "_icon", "drawable",
                    getContext().getPackageName())));
        }

        // Fills actionsAdapter before it is attached to the row, so the first bind already shows a
        // button.
        updateActions();

        row.setActionsAdapter(actionsAdapter);

        rowsAdapter.add(row);
        startEntranceTransition();
    }

    private void setupPreviews() {
        String prefix = journalInfo.id + "_";
        // Previews are numbered from 1 to numberOfPreviews. With 3, names for 1, 2 and 3 are
        // added, each prefixed with "<id>_"; with 0 the row is added empty.
        for(int i = 1 ; i <= journalInfo.numberOfPreviews ; i++) {
            String name = prefix + JournalAccess.getPreviewName(i);
            previewsAdapter.add(name);
        }
        rowsAdapter.add(new ListRow(previewsAdapter));
    }

    @Override
    public void onDestroy() {
        backgroundController.releaseBackground();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        backgroundController.resumeBackground();
        super.onStop();
    }

    static class LogoPresenter extends DetailsOverviewLogoPresenter {

        static class LogoViewHolder extends DetailsOverviewLogoPresenter.ViewHolder {
            public LogoViewHolder(View view) {
                super(view);
            }

            /**
             * Expose the parent presenter and view holder, which are protected and set by Leanback
             * when the logo joins the overview row.
             */
            public FullWidthDetailsOverviewRowPresenter getParentPresenter() {
                return mParentPresenter;
            }

            public FullWidthDetailsOverviewRowPresenter.ViewHolder getParentViewHolder() {
                return mParentViewHolder;
            }

        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageView logoImageView = (ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_fullwidth_details_overview_logo, parent, false);
            Resources res = parent.getResources();
            int width = res.getDimensionPixelSize(R.dimen.grid_item_width);
            int height = res.getDimensionPixelSize(R.dimen.grid_item_height);

            // The *= on an int with a float operand truncates back to int: a width of 200 gives
            // 260, and 201 gives 261 (from 261.3).
            width *= 1.3F;
            height *= 1.3F;

            logoImageView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
            // CENTER_CROP fills the enlarged box and crops cover edges whose aspect ratio does not
            // match.
            logoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new LogoViewHolder(logoImageView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            DetailsOverviewRow row = (DetailsOverviewRow) item;
            ImageView imageView = (ImageView) viewHolder.view;
            imageView.setImageDrawable(row.getImageDrawable());
            LogoViewHolder logoViewHolder = (LogoViewHolder) viewHolder;
            // Only when the row holds an image drawable is the parent presenter told that the logo
            // is bound, so it can lay it out.
            if (isBoundToImage(logoViewHolder, row)) {
                logoViewHolder.getParentPresenter().notifyOnBindLogo(logoViewHolder.getParentViewHolder());
            }
        }
    }

}
