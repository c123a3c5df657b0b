<a href="serviceDefinition/addPage">新增</a> <a href="serviceDefinition/query?page=1&amp;rows=20">查询</a>
