<a href="cpConfig/addPage">新增</a> <a href="cpConfig/query">查询</a>
