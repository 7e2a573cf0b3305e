package com.dorlelin.clouddisk.mainfile;

import android.app.Activity;

import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.file.FileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A name searched from the main page lists the files and folders holding it; a folder opens in my files, and a document there; no match says so. */
    @Test
    public void searchListsMatchesAndOpensAFolder() {
        Activity main = Nas.main();
        Nas.put(Nas.HOME + "/文件/年度报告.doc", "x");
        Nas.put(Nas.HOME + "/文档/报告/周报.txt", "x");
        Nas.put(Nas.HOME + "/文档/报告/纪要.doc", "x");
        Activity search = Screens.tap(main, "搜索文件");
        Screens.type(search.getWindow().getDecorView(), R.id.search_et_content, "报告");
        Screens.click(search.findViewById(R.id.search_tv_search));
        Screens.expect(search, "文件搜索结果（2）");
        assertEquals("[年度报告.doc, 报告]", Screens.names(search.findViewById(R.id.search_rview)).stream().sorted().collect(java.util.stream.Collectors.toList()).toString());

        Screens.click(Screens.row(search.findViewById(R.id.search_rview), "报告", 0));
        Activity folder = AppLauncher.follow(search, 1000);
        assertEquals(FileFragment.class, Screens.top(folder).getClass());
        assertTrue(AppLauncher.waitFor(() -> Screens.names(folder.findViewById(R.id.file_rview)).contains("周报.txt")));
        Nas.open(folder, R.id.file_rview, "纪要.doc"); // the search screen below hears the download end too
        assertTrue(AppLauncher.waitFor(() -> "android.intent.action.VIEW".equals(Nas.started(folder))));

        Screens.type(search.getWindow().getDecorView(), R.id.search_et_content, "不存在的名字");
        Screens.click(search.findViewById(R.id.search_tv_search));
        assertTrue(Nas.toasted("未搜索到相应文件"));
        Screens.expect(search, "文件搜索结果（0）");
    }
}
