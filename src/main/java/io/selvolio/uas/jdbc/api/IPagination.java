/*
 * Contract for rewriting a SQL query for one page and for its row count.
 */
package io.selvolio.uas.jdbc.api;

public interface IPagination {
	int SKIP = 0; // 跳过处理
	int STOP = 1;// 停止执行
	int VALUE = 2; // 返回值

	String fixSQl(String sql, int pageNo, int pageSize);

	String fixCountSQL(String sql);

	int extract(int value, int min, int max);


}
