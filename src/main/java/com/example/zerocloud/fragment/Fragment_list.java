/*
 * Drives the cloud-drive screen: it shows the current folder's subfolders and files in a
 * pull-to-refresh list, with a path strip, a header of action buttons, a sort popup, a
 * batch-selection menu and a new-folder dialog. Setup runs from onActivityCreated through
 * initViews, which wires the views, publishes the fragment through the static instance field and
 * queues the first server tasks. Most server operations (delete, move, rename, open, refresh)
 * check connectivity first and then enqueue a task object on socketThread rather than calling the
 * server directly. The list is redrawn by refilling the shared displayItems list, folders first
 * and files after, and then binding a fresh adapter to it.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.FileBatchMenu;
import com.example.zerocloud.adapter.FileListAdapter;
import com.example.zerocloud.adapter.FileListAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.cache2.CloudFileOps;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.FileOpener;
import com.example.zerocloud.media.ItemStrip;
import com.example.zerocloud.media.ModelConverter;
import com.example.zerocloud.media.NetworkUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.MoveFileDialog;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的云盘(碎片)
 *
 */

@SuppressLint({ "SdCardPath", "DefaultLocale", "ValidFragment" })
public class Fragment_list extends BaseFragment implements
        View.OnClickListener {
    /*
     * Views
     */
    private View rootView = null;
    // Created in initViews from the same account manager held in appContext.
    CloudFileOps fileLoader = null;

    /* Variables for path bar */
    private HorizontalScrollView pathScrollView = null;
    // Path strip built over pathEntries; it is null until initPathBar has run, so openItem must
    // not be called before reloadPath.
    ItemStrip pathBar = null;
    private ViewGroup pathContainer = null;
    // Entries shown in the path strip; reloadPath clears this same list object rather than
    // replacing it, and the strip is given that object.
    List pathEntries;
    // Backing list shared with whichever adapter is bound; the show methods clear and refill it in
    // place, so getDisplayItems returns the live contents.
    List displayItems = new ArrayList();
    Folder rootNode;

    /* Variables for file list view */
    FileListAdapter2 fileAdapter;
    // Adapter for the batch-selection layout that showFolderAsGrid binds; it is null until that
    // method has run.
    FileListAdapter sortedAdapter;
    private XListView fileListView;

    /* Heading bar */
    private CircleImageView headAvatar;
    private ImageView moreButton, sortButton, pkgButton, searchButton;
    private LinearLayout networkBanner;

    public GroupInfoPacket2 folderState;
    SortPopup sortPopup;
    FileBatchMenu batchMenu;

    /*
     * Variable for dialog
     */
    Dialog newFolderDialog;
    EditText newFolderNameInput;
    private View newFolderDialogView;
    private ImageView clearNameButton;
    private Button confirmButton, cancelButton;

    // Holds the last refresh time, read in initViews and written by finishRefresh.
    private PrefsStore settingsStore;
    // Set in initViews so the fragment can be reached statically; it stays null until then.
    public static Fragment_list instance = null;
    public FileItem currentFolder;
    public static FileItem currentItem;
    Folder currentFolderNode;
    List childFolders;
    // Items handed to the move dialog by startMoveDialog, which starts the dialog with no extras.
    public List moveTargets = new ArrayList();
    ChatSession appContext;
    ZeroCloudClient userInfo;
    private DatabaseHelper fileDao;

    /*
     * Variables for refresh view at action bar
     */
    long lastRefreshTime;

    // Download batch most recently handed to the transfer page; transferFiles and
    // openOrDownloadFile each replace it with a new list.
    public static List transferList;// 要传输的
    // Replaced in loadCachedFiles with the database rows for the current account's serial.
    public static List cachedFiles; //数据库缓存的文件

    // A pending scroll request: when scrollPending is true, the next show method scrolls to
    // scrollTargetPosition and then resets both fields, so the scroll happens only once.
    int scrollTargetPosition = 0;
    boolean scrollPending = false;

    boolean pendingRefresh = false;

    /**
     * The comparator for sort by time
     */
    private Comparator sortByTime = new SortByTimeComparator(this);

    /**
     * The comparator for sort by name
     */
    private Comparator sortByName = new SortByNameComparator(this);

    /**
     * The key listener of the root view
     */
    private View.OnKeyListener keyListener = new BackKeyListener2(this);

    // Batch-delete counters, reset by deleteItems; for three selected items the dialog message
    // starts at (0/3).
    int deleteProgress = 0;
    int deleteTotal = 0;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new MessageHandler(this); // Used to process messages

    // Set true the first time the page is both attached and reported as visible to the user;
    // nothing shown here resets it.
    private boolean visibleLoaded = false;

    // Scratch lists reused by showFolder and showFolderByName to sort folders and files separately
    // before they are joined.
    private ArrayList folderItems = new ArrayList();
    private ArrayList fileItems = new ArrayList();

    // Order matters here: appContext is read before userInfo, cachedFiles is created before
    // loadCachedFiles clears it, and the list view is found before the adapter is set on it.
    public void initViews() {
        //加载进度条
        loadingDialog.setMessage("正在加载数据···");
        // The loading dialog is shown here; this method itself does not hide it.
        loadingDialog.show();

        appContext = UILApplication.accountManager;
        userInfo = appContext.getServer();
        instance = this;
        cachedFiles = new ArrayList();
        settingsStore = new PrefsStore(this.getActivity());
        fileLoader = new CloudFileOps(appContext);
        fileDao = DatabaseHelper.getInstance(getActivity());
        pathEntries = new ArrayList();

        //路径
        pathScrollView = (HorizontalScrollView) getView().findViewById(R.id.file2_horscrollview);
        pathContainer = (ViewGroup) getView().findViewById(R.id.file2_framelayout);
        transferList = new ArrayList();
        // The dialog layout is inflated once here and reused by showNewFolderDialog.
        newFolderDialogView = View.inflate(this.getActivity(), R.layout.dialog_newpkg, null);

        //得到控件
        headAvatar = (CircleImageView) this.getActivity().findViewById(R.id.fragmentpan_head);
        moreButton = (ImageView) this.getActivity().findViewById(R.id.fragmentpan_ckmore);
        sortButton = (ImageView) this.getActivity().findViewById(R.id.fragmentpan_sort);
        pkgButton = (ImageView) this.getActivity().findViewById(R.id.fragmentpan_pkg);
        searchButton = (ImageView) this.getActivity().findViewById(R.id.fragmentpan_search);
        networkBanner = (LinearLayout) this.getActivity().findViewById(R.id.hasNetwork);

        //设置监听器
        headAvatar.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        pkgButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        networkBanner.setOnClickListener(this);

        //排序
        sortPopup = new SortPopup(this.getActivity());
        // Entries are time sort then name sort; ListItemClickListener receives the chosen entry.
        sortPopup.setItems(new String[]{"时间排序", "名称排序"});
        sortPopup.setListener(new ListItemClickListener(this));

        //文件列表
        fileListView = (XListView) this.getActivity().findViewById(R.id.fragmentpan_listview);

        //刷新
        long time = settingsStore.getTime();
        // A stored time of 0 means no refresh has been recorded yet, so the label keeps its
        // default text; finishRefresh writes the time read here.
        if (time != 0) {
            fileListView.setRefreshTime(DateFormatter.formatDateTime(time));
        }
        fileListView.setXListViewListener(new RefreshListener(this));

        // Runs before the adapter is bound; the adapter starts out on the still-empty displayItems
        // list.
        loadCachedFiles(); //加载缓存数据

        fileAdapter = new FileListAdapter2(this.getActivity(), displayItems, this);

        fileListView.setAdapter(fileAdapter);

        //头像
        loadAvatar();

        //路径部分
        reloadPath();

        loadUserInfo();

        //同步下载状态
        syncDownloadState();
    }

    // Clears the old list object, then replaces the reference with the rows the DAO returns for
    // the current account serial and the argument 0L.
    public void loadCachedFiles() {
        // 初始化本地文件信息
        cachedFiles.clear();
        cachedFiles = fileDao.getNetFiles(appContext.getServer().serial, 0L);
    }

    /**
     * Rebuild the list of files (call this after data changed)
     */
    public void rebuildFileList() {
        // Closes any open batch menu, then rebuilds displayItems from currentFolder in time order;
        // when the network is down showFolder returns early and the list keeps its old items.
        if (batchMenu != null && batchMenu.isShowing()) {
            batchMenu.dismissPopups();
        }
        showFolder(currentFolder);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Notify changes in the data set
     */
    public void notifyAdapterChanged() {
        if (batchMenu != null && batchMenu.isShowing()) {
            batchMenu.dismissPopups();
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Notify changes in the data set of the sorted adapter
     */
    public void notifySortedAdapterChanged() {
        // Requires showFolderAsGrid to have created sortedAdapter first.
        sortedAdapter.notifyDataSetChanged();
    }

    /**
     * Dismiss the batch menu and rebuild the list if it was showing
     */
    public void dismissBatchMenu() {
        // Rebuilds only when the menu was open, because opening it switched the list to the
        // selection adapter; rebuildFileList binds the normal adapter again when the network is
        // available.
        if (batchMenu != null && batchMenu.isShowing()) {
            batchMenu.dismissPopups();
            rebuildFileList();
        }
    }

    /**
     * The function to get display items
     */
    public List getDisplayItems() {
        return displayItems;
    }

    /**
     * Show network error banner
     */
    public void showNetworkBanner() {
        networkBanner.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Hide network error banner
     */
    public void hideNetworkBanner() {
        networkBanner.setVisibility(LinearLayout.GONE);
    }

    /**
     * Show the user's avatar
     */
    public void loadAvatar() {
        // The avatar comes from a static bitmap on LoginActivity; when it is null the default
        // image stays.
        if (LoginActivity.headBitmap != null) {
            headAvatar.setImageBitmap(LoginActivity.headBitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pan, null);
        // Focusable in touch mode so the root view can receive the key events handled by
        // keyListener.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this.keyListener);
        return rootView;
    }

    /**
     * The function from upper layer to scroll position
     */
    public void scrollToPosition(int pos) {
        fileListView.smoothScrollToPosition(pos);
    }

    /**
     * Open a selected item
     */
    public void openItem(FileItem item) {
        // Hands the item to the path strip, which calls NoopFileSelectListener with it.
        pathBar.sendItem(item);
    }

    /**
     * Delete a file
     */
    @SuppressWarnings("unchecked")
    public void removeFileNode(final FileEntry file) {

        // Offline it only shows a toast; otherwise a DeleteItemTask is queued and nothing changes
        // locally in this method.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Try to remove the file
        socketThread.addTask(new DeleteItemTask(this, file));
    }

    /**
     * Move a file.
     */
    @SuppressWarnings("unchecked")
    public void updateFileNode(final FileEntry file, final Folder newParent) {
        // Check to ensure the file is not with the same parent
        if (file.parent.fileId == newParent.fileId) {
            fileAdapter.notifyDataSetChanged();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Try to update the file
        socketThread.addTask(new MoveFileTask(this, file, newParent));
    }

    /**
     * Open a folder: load its subfolders and files
     */
    public void removeFolderNode(final Folder folder) {

        // Checks the network, then queues an ItemOpenCallback carrying the folder; no delete task
        // is sent from here.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Load the folder's contents
        socketThread.addTask(new ItemOpenCallback(this, folder));
    }

    /**
     * Move a folder.
     */
    public void moveFolderNode(final Folder folder, final Folder newParent) {
        // Check to ensure the folder is not with the same parent
        if (folder.parent.fileId == newParent.fileId) {
            fileAdapter.notifyDataSetChanged();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Try to move the folder
        socketThread.addTask(new CopyFolderTask(this, folder, newParent));
    }

    /**
     * Rename a file node.
     */
    public void renameFileNode(final String newName, final FileEntry file) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Try to rename the file
        socketThread.addTask(new RenameFileTask(this, newName, file));
    }

    /**
     * Rename a Folder node.
     */
    public void renameFolderNode(final String newName, final Folder folder) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Try to rename the folder
        socketThread.addTask(new RenameFolderTask(this, newName, folder));
    }

    /**
     * Delete a group of files and folders
     */
    public void deleteItems(final ArrayList selectedItems) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Folders go through downloadFolder, which queues a DeleteFolderTask, and files through
        // removeFileNode; each of those repeats the network check before queuing.
        this.deleteProgress = 0;
        this.deleteTotal = selectedItems.size();

        // Initialize the loading dialog
        loadingDialog.setMessage("正在删除(" + deleteProgress + "/" + deleteTotal + ")");
        loadingDialog.show();

        // Delete all of the selected items
        for (int i = this.deleteTotal - 1; i >= 0; i--) {
            if (!((FileItem) selectedItems.get(i)).isFile()) {
                downloadFolder(ModelConverter
                        .unwrapGroup((FileItem) selectedItems.get(i)));
            } else {
                removeFileNode(ModelConverter
                        .unwrapChat((FileItem) selectedItems.get(i)));
            }
        }
    }

    /**
     * Start the move destination searching dialog
     */
    public void startMoveDialog(List sourceItems) {
        this.moveTargets.clear();
        this.moveTargets = sourceItems;
        startActivity(new Intent(getActivity(), MoveFileDialog.class));
    }

    /**
     * Move all of the selected items to a target folder
     */

    @SuppressWarnings("unchecked")
    public void moveItems(final List items, final FileItem target) {

        // Move all of the selected items
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!((FileItem) items.get(i)).isFile()) {
                moveFolderNode(ModelConverter.unwrapGroup((FileItem) items.get(i)),
                        ModelConverter.unwrapGroup(target));
            } else {
                updateFileNode(ModelConverter.unwrapChat((FileItem) items.get(i)),
                        ModelConverter.unwrapGroup(target));
            }
        }
    }

    /**
     * Download multiple files
     */
    public void transferFiles(ArrayList selectedItems) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Transmitting the file to user's mobile
        transferList = new ArrayList();
        // Every selected item is unwrapped as a file entry, so selectedItems must hold files only.
        for (int i = 0; i < selectedItems.size(); i++) {
            transferList.add(ModelConverter
                    .unwrapChat((FileItem) selectedItems.get(i)));
        }

        if (SearchActivity.instance7 != null)
            SearchActivity.instance7.closeScreen();

        // Fragment_translate.instance must already exist; its download list is refreshed before
        // the new tasks are added, and the rebuild below also closes the batch menu.
        MainActivity.selectPage(2);
        Fragment_translate.instance.refreshDownloadList();
        Fragment_translate.instance.addDownloadTasks(transferList);

        // Rebuild the file list
        rebuildFileList();
    }

    /**
     * Delete a folder on the server, one step of a batch delete
     */
    public void downloadFolder(Folder mFolder) {
        // Queues a DeleteFolderTask for the folder; deleteItems calls this once per selected
        // folder.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Provide the delete task to socket service
        socketThread.addTask(new DeleteFolderTask(this, mFolder));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner tells whether there is a network each time the page comes back (for
        // example from the Wi-Fi picker it opens).
        if (NetworkUtil.isNetworkAvailable(getActivity()))
            hideNetworkBanner();
        else
            showNetworkBanner();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews needs getView(), which onCreateView has supplied by this point, and the
        // activity's header and list views.
        super.onActivityCreated(savedInstanceState);
        this.setUserVisibleHint(true);
        initViews();
    }

    /**
     * Show a list of files and folders in a specified folder
     */
    public void showFolder(final FileItem mFolder) {
        // Folders and files are sorted separately with sortByTime and joined folders first; two
        // subfolders and three files give folders at positions 0-1 and files at 2-4. A new
        // FileListAdapter2 and item-click listener are bound on every call.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Initialize the file list
        if (displayItems != null)
            displayItems.clear();

        // Initialize the file lists
        if (folderItems != null)
            folderItems.clear();

        if (fileItems != null)
            fileItems.clear();

        // Load the list of files
        if (!mFolder.isFile()) {
            List Folders = mFolder.folder.subFolders;
            List files = mFolder.folder.files;

            // A null child list is treated as empty.
            if (Folders != null) {
                for (int i = 0; i < Folders.size(); i++) {
                    folderItems.add(ModelConverter.wrapGroup((Folder) Folders
                            .get(i)));
                }
            }

            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    fileItems.add(ModelConverter.wrapChat((FileEntry) files
                            .get(i)));
                }
            }
        }

        // Sort files by time
        Collections.sort(folderItems, this.sortByTime);
        Collections.sort(fileItems, this.sortByTime);

        displayItems.addAll(folderItems);
        displayItems.addAll(fileItems);
        fileAdapter = new FileListAdapter2(this.getActivity(), displayItems, this);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new FileItemClickListener(this));

        // Scroll to target position
        if (this.scrollPending) {
            fileListView.smoothScrollToPosition(scrollTargetPosition);
            this.scrollTargetPosition = 0;
            this.scrollPending = false;
        }

        fileAdapter.notifyDataSetChanged();
    }

    public void reloadPath() {
        // Initialize the list of path entity
        if (pathEntries != null)
            pathEntries.clear();

        // The root-folder task is only queued, so the path strip is built at once over the
        // just-cleared pathEntries list.
        socketThread.addTask(new CreateRootFolderTask(this));
        initPathBar();
    }

    /**
     * Load storage information from socket thread
     */
    public void loadStorageInfo() {
        // This loader and the two below queue their tasks without any network check.
        socketThread.addTask(new RefreshQuotaTask(this));
    }

    public void loadUserInfo() {
        socketThread.addTask(new SessionTask(this));
    }

    public void syncDownloadState() {
        socketThread.addTask(new CloudFolderCallback(this));

    }

    /**
     * Connect the Path bar to activate user interaction
     */
    public void initPathBar() {
        // A new ItemStrip replaces any previous one each time reloadPath runs.
        pathBar = new ItemStrip(this.getActivity(), pathContainer, pathScrollView,
                pathEntries);
        // Set the click listener of Path bar
        pathBar.setListener(new NoopFileSelectListener(this));
    }

    // Same steps as showFolder, but ordered with sortByName and with no network check, so it
    // rebuilds the list even when offline.
    public void showFolderByName(final FileItem mFolder) {
        // Initialize the file list
        if (displayItems != null)
            displayItems.clear();

        // Initialize the file lists
        if (folderItems != null)
            folderItems.clear();

        if (fileItems != null)
            fileItems.clear();

        // Load the list of files
        if (!mFolder.isFile()) {
            List Folders = mFolder.folder.subFolders;
            List files = mFolder.folder.files;

            if (Folders != null) {
                for (int i = 0; i < Folders.size(); i++) {
                    folderItems.add(ModelConverter.wrapGroup((Folder) Folders
                            .get(i)));
                }
            }

            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    fileItems.add(ModelConverter.wrapChat((FileEntry) files
                            .get(i)));
                }
            }
        }

        // Sort files by name
        Collections.sort(folderItems, this.sortByName);
        Collections.sort(fileItems, this.sortByName);

        displayItems.addAll(folderItems);
        displayItems.addAll(fileItems);

        fileAdapter = new FileListAdapter2(this.getActivity(), displayItems, this);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new FileItemClickListener(this));

        // Scroll to target position
        if (this.scrollPending) {
            fileListView.smoothScrollToPosition(scrollTargetPosition);
            this.scrollTargetPosition = 0;
            this.scrollPending = false;
        }

        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Show a list of files and folders in a specified folder
     */
    public void showFolderAsGrid(final FileItem mFolder) {
        // Reset the file list
        if (displayItems.size() != 0)
            displayItems.clear();

        // Initialize the list of files and folders
        List folders = new ArrayList();
        List files = new ArrayList();

        // Load the list of files
        if (!mFolder.isFile()) {
            List Folders = mFolder.folder.subFolders;
            List newFiles = mFolder.folder.files;

            if (Folders != null) {
                for (int i = 0; i < Folders.size(); i++) {
                    folders.add(ModelConverter.wrapGroup((Folder) Folders
                            .get(i)));
                }
            }

            if (newFiles != null) {
                for (int i = 0; i < newFiles.size(); i++) {
                    files.add(ModelConverter.wrapChat((FileEntry) newFiles
                            .get(i)));
                }
            }
        }

        // Sort files by time
        Collections.sort(folders, this.sortByTime);
        Collections.sort(files, this.sortByTime);

        displayItems.addAll(folders);
        displayItems.addAll(files);

        sortedAdapter = new FileListAdapter(this.getActivity(), displayItems, this);

        fileListView.setAdapter(sortedAdapter);
        fileListView.setOnItemClickListener(new ItemCheckListener(this));

        // Scroll to target position
        if (this.scrollPending) {
            fileListView.smoothScrollToPosition(scrollTargetPosition);
            this.scrollTargetPosition = 0;
            this.scrollPending = false;
        }

        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only while the fragment is attached and visible does the first visible report set
        // visibleLoaded.
        if (this.isVisible() && isVisibleToUser && !this.visibleLoaded) {
            this.visibleLoaded = true;
        }
        // Clear the batch menu when hide current page
        if (!isVisibleToUser && batchMenu != null && batchMenu.isShowing()) {
            batchMenu.dismissPopups();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Open or download a given file
     */
    public void openOrDownloadFile(FileItem e) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // Check local file to decide whether to open or download
        if ("".equals(e.getLocalPath()) && e.entry.selected == false) {
            // Download the file
            e.entry.selected = true;
            // Items already in the download records are skipped; otherwise the target is
            // appDataDir/serial/personDown/name, and a task is queued only when no file of that
            // name exists there.
            if (!ChatCache.DownloadRecords
                    .contains(ModelConverter.unwrapChat(e))) {

                // Download the file
                File fileFolder = new File(UILApplication.appDataDir + "/" + UILApplication.accountManager.getServer().serial
                        + "/personDown");

                if (!fileFolder.exists())
                    fileFolder.mkdirs();

                File file = new File(fileFolder.getPath() + "/" + e.name);

                // Create tasks to download file
                if (!file.exists()) {
                    transferList = new ArrayList();
                    transferList.add(ModelConverter.unwrapChat(e));
                    Fragment_translate.instance.addDownloadTasks(transferList);
                }
            }
        } else {
            FileOpener.openFile(getActivity(), new File(e.getLocalPath()));
        }
    }

    /**
     * Handle clicks on the heading bar
     */
    @Override
    public void onClick(View v) {
        // Every button except the avatar and the more button closes an open batch menu first.
        switch (v.getId()) {
            case R.id.fragmentpan_head:
                startActivity(new Intent(this.getActivity(), SettingActivity.class));
                BaseActivity.instance.slideTransition();
                break;
            case R.id.fragmentpan_ckmore:
                // Each tap builds a new batch menu for currentFolder and switches the list to the
                // selection adapter.
                batchMenu = new FileBatchMenu(this.getActivity(), currentFolder, this);
                batchMenu.showPopups();
                showFolderAsGrid(currentFolder);
                break;
            case R.id.fragmentpan_sort:
                this.dismissBatchMenu();
                sortPopup.show(v);
                break;
            case R.id.fragmentpan_pkg:
                this.dismissBatchMenu();
                this.loadChildFolders();
                break;
            case R.id.fragmentpan_search:
                this.dismissBatchMenu();
                startActivity(new Intent(this.getActivity(), SearchActivity.class));
                BaseActivity.instance.slideTransition();
                break;
            case R.id.hasNetwork:
                this.dismissBatchMenu();
                Intent intent = new Intent();
                // Opens the system Wi-Fi picker by its action string; onResume updates the banner
                // once the page returns.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Load the list of child folders
     */
    private void loadChildFolders() {
        // Load Folder list from current folder
        try {
            // If currentFolder or its folder is null, the exception is printed and childFolders
            // keeps its previous value; the NewFolderNameTask is queued either way.
            childFolders = currentFolder.folder.subFolders;
        } catch (Exception e) {
            e.printStackTrace();
        }

        socketThread.addTask(new NewFolderNameTask(this));
    }

    /**
     * Refresh the directory structure of server
     */
    final void refreshFromServer() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络连接不可用");
            return;
        }

        // The refresh itself is carried out by the queued CreateFolderTask; offline this method
        // only shows a toast.
        socketThread.addTask(new CreateFolderTask(this));
    }

    /**
     * Show the new folder dialog
     */
    final void showNewFolderDialog() {
        // The dialog and its buttons are built once and reused; the input is reset to
        // currentFolderNode.name on every show, so currentFolderNode must be set before this is
        // called.
        if (newFolderDialog == null) {
            newFolderDialog = new Dialog(this.getActivity(),

                    R.style.FullHeightDialog);

            // Set the layout
            newFolderDialog.setContentView(newFolderDialogView);
            newFolderNameInput = (EditText) newFolderDialogView
                    .findViewById(R.id.dialog_newpkg_et);
            clearNameButton = (ImageView) newFolderDialogView
                    .findViewById(R.id.dialog_newpkg_clear);
            confirmButton = (Button) newFolderDialogView
                    .findViewById(R.id.dialog_newpkg_ok);
            cancelButton = (Button) newFolderDialogView
                    .findViewById(R.id.dialog_newpkg_cancel);
            newFolderNameInput.setText(currentFolderNode.name);

            // Clear the text
            clearNameButton.setOnClickListener(new ClearTextClickListener(this));

            // Confirm to create new folder
            confirmButton.setOnClickListener(new ConfirmNameClickListener(this));

            // Cancel dialog
            cancelButton.setOnClickListener(new DismissDialogClickListener(this));
        }

        newFolderNameInput.setText(currentFolderNode.name);
        newFolderDialog.show();
        BaseActivity.showKeyboardLater(this.getActivity());
    }

    @SuppressWarnings("unchecked")
    final void finishRefresh() {
        // Stops the pull-to-refresh indicator and saves the time, which initViews reads to label
        // the list on the next start.
        this.fileListView.stopRefresh();
        long currentTime = System.currentTimeMillis();
        settingsStore.setTime(currentTime);
        fileListView.setRefreshTime(DateFormatter
                .formatDateTime(currentTime));
    }
}
