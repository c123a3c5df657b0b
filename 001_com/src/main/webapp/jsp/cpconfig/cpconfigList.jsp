<a href="cpConfig/addPage">新增</a> <a href="cpConfig/query?page=1&amp;rows=20">查询</a>
