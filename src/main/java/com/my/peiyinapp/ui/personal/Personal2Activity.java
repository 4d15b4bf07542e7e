/*
 * Shows one category of a personal-information collection list, picked by the "type" intent extra.
 * initView binds the views, reads that type, then calls buildPageContent, which fills itemTitles
 * and infoList with one PersonalInfo per title. Both are then handed to a PersonalAdapter that
 * backs the ListView. Counts come from one of three places: ints stored in preferences (type 0),
 * fixed text (type 1), or the size of the record list CollectRecordHelper holds under a key (types
 * 2 and 3).
 */
package com.my.peiyinapp.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.adapter.PersonalAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

public class Personal2Activity extends BaseActivity2 {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_personal_lv)
    ListView mPersonalLv;

    /**
     * Created in initView only after buildPageContent has filled itemTitles and infoList, so the
     * adapter receives the finished data.
     */
    PersonalAdapter adapter;

    /**
     * Row titles, each matched by position with the entry at the same index of infoList; stays
     * null when pageType is none of 0 to 3.
     */
    String[] itemTitles;
    /**
     * Filled by buildPageContent, which appends without clearing, so a second call would add a
     * duplicate set of entries.
     */
    List<PersonalInfo> infoList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal2;
    }

    /**
     * Selects the category: 0 account info, 1 usage records, 2 clipboard reads, 3 device
     * attributes; any other value leaves the titles null and the list empty.
     */
    int pageType;
    @Override
    protected void initView() {
        // Binding must come first because buildPageContent writes to mNameTv.
        ButterKnife.bind(this);
        mTitleTv.setText("个人信息收集清单");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        // A missing "type" extra defaults to 0, which gives the basic user info page.
        pageType = getIntent().getIntExtra("type", 0);
        // Must run before the adapter is built, since setNames and setInfos take whatever this
        // call has produced.
        buildPageContent();

        adapter = new PersonalAdapter(this);
        adapter.setNames(itemTitles);
        adapter.setDisplayMode(2);
        adapter.setInfos(infoList);
        mPersonalLv.setAdapter(adapter);
    }

    //ListItem: 使用目的, 使用场景, 收集情况, look
    private void buildPageContent() {
        // Every branch sets the subtitle, the titles array and one PersonalInfo per title in the
        // same order. Each collectNum is the prefix, a count and the unit; for example, a count of
        // 3 gives 收集情况：3次.
        if (pageType == 0) {
            mNameTv.setText("用户基本信息");
            itemTitles = new String[]{"手机号", "第三方登录账号"};

            // Counts in this branch are plain ints kept in preferences; 0 is shown when nothing
            // has been stored under the key.
            int phone = PrefUtil.getInt(this, CollectRecordHelper.phoneKey, 0);
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：注册创建或绑定账号,完善网络身份标识";
            info.scene = "使用场景：创建账号,客服服务";
            info.collectNum = "收集情况：" + phone + "次";
            info.look = "userinfo_phone";
            infoList.add(info);

            int third = PrefUtil.getInt(this, CollectRecordHelper.thirdAccountKey, 0);
            info = new PersonalInfo();
            info.objective = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            info.scene = "使用场景：第三方账号注册/登录";
            info.collectNum = "收集情况：" + third + "次";
            info.look = "userinfo_third";
            infoList.add(info);

        } else if (pageType == 1) {
            mNameTv.setText("使用记录");
            itemTitles = new String[]{"配音作品", "订单信息"};

            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：语音合成服务，售后服务";
            info.scene = "使用场景：制作作品时收集使用的发音人、参数信息、文本内容、背景音乐以进行准确的语音合成；" +
                    "若用户制作有问题，可根据制作信息联系客服对接优化。";
            // Counts in this branch are fixed text rather than read from any store, and key is
            // left unset.
            info.collectNum = "收集情况：0次";
            info.look = "peiyin";
            infoList.add(info);
            info = new PersonalInfo();
            info.objective = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            info.scene = "使用场景：历史订单保存和展示，售后服务";
            info.collectNum = "收集情况：0次";
            info.look = "consume";
            infoList.add(info);
        } else if (pageType == 2) {
            mNameTv.setText("设备内容读取");
            itemTitles = new String[]{"设备剪切板内容读取"};

            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：配音时粘贴内容进行制作";
            info.scene = "使用场景：语音合成制作";
            // The count is the number of records CollectRecordHelper holds under the clipboard
            // key, read fresh each time the page is built.
            int num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.clipboardKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            // Only the record-based branches (2 and 3) set key, which ties the row to the record
            // list its count came from.
            info.key = CollectRecordHelper.clipboardKey;
            infoList.add(info);
        } else if (pageType == 3) {
            mNameTv.setText("设备属性信息");
            // Ten titles, each lining up by position with the entry built below it, from modelKey
            // through crashLogKey. Adding a title here needs a matching entry at the same
            // position.
            itemTitles = new String[]{"硬件型号(Model)", "操作系统版本", "SN", "OAID", "AndroidID",
                                    "App安装信息", "分辨率", "登录IP信息", "运营商", "系统日志"};

            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            info.scene = "使用场景：APP稳定运行";
            int num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.modelKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.modelKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            info.scene = "使用场景：APP稳定运行";
            // num is reused for every entry, but each value is taken from its own key.
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.osVersionKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.osVersionKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.snKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.snKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.oaidKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.oaidKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            info.scene = "使用场景：APP安全运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.androidIdKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.androidIdKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：第三方应用安装信息判断。";
            info.scene = "使用场景：联系客服、导出作品时";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.appInstallKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.appInstallKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：界面布局适配，提升视觉体验。";
            info.scene = "使用场景：APP稳定运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.resolutionKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.resolutionKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：判断账号状态，进行安全校验，数据分析。";
            info.scene = "使用场景：APP安全运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.loginIpKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.loginIpKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            info.scene = "使用场景：APP稳定运行";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.operatorKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.operatorKey;
            infoList.add(info);

            info = new PersonalInfo();
            info.objective = "使用目的：分析应用运行情况，提升服务稳定性。";
            // The last entry, paired with the 系统日志 title, counts the records stored under
            // crashLogKey.
            info.scene = "使用场景：应用崩溃时";
            num = CollectRecordHelper.getInstance().getRecords(CollectRecordHelper.crashLogKey).size();
            info.collectNum = "收集情况：" + num + "次";
            info.look = "history";
            info.key = CollectRecordHelper.crashLogKey;
            infoList.add(info);
        }
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        // Only the back icon is bound through @OnClick, and clicking it closes the activity.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}
