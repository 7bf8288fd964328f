/*
 * Checks the question list reached from the ask tile: a first page of ten plus a footer, the next
 * page loaded once the grid is scrolled to its end and goes idle, and a tapped question opening
 * its answers screen.
 */
package com.fendalin.aixue.stps.app.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.AnswerBean;
import com.fendalin.aixue.stps.app.entity.QuestionBean;
import com.fendalin.aixue.stps.app.ui.scene.home.question.AnswerQuestion;
import com.fendalin.aixue.stps.app.ui.scene.home.question.ProblemListActivity;

import org.junit.Test;

/** Questions: the list, asking, answering and accepting. */
public class QuestionTest extends QuestionShareTestBase {

	/** Job 1: the unsolved questions, newest first, ten a page; the next page at the end; a tap opens the answers. */
	@Test
	public void listPagesAndOpensAnswers() {
		login(XIAOMING);
		ProblemListActivity list = fromHome(R.id.iv_home_ask, ProblemListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.problem_gridview);
		waitFor(() -> grid.getAdapter().getCount() > 1);
		assertEquals("长方形有几条边？", ((AnswerBean) grid.getAdapter().getItem(0)).getQcontent());
		assertEquals(11, grid.getAdapter().getCount()); // ten rows and the footer

		// Selects the footer and lays out a very tall grid so the last rows count as visible. It
		// then calls the screen's scroll listener with the idle state, the cue for the next page.
		// The count going from 11 to 12 means one more question before the footer.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		grid.layout(0, 0, 480, 20000);
		list.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		AnswerBean second = (AnswerBean) grid.getAdapter().getItem(10);
		assertEquals("“燕”字的笔顺是什么？", second.getQcontent());

		// Position 10 is the eleventh question, the first of the second page.
		grid.performItemClick(null, 10, 10);
		Intent open = nextStarted(list);
		assertEquals(AnswerQuestion.class.getName(), open.getComponent().getClassName());
		AnswerQuestion answers = start(AnswerQuestion.class, open);
		ListView replies = (ListView) answers.findViewById(R.id.reply_listview);
		waitFor(() -> replies.getAdapter().getCount() >= 3);
		assertEquals("先写廿，再写口，然后是北，最后四点底。", ((QuestionBean) replies.getAdapter().getItem(1)).getAcontent());
		// On this question's page the send button reads 追问.
		assertEquals("追问", ((TextView) answers.findViewById(R.id.btn_send_answer)).getText().toString());
	}
}
