<a href="serviceDefinition/addPage">新增</a> <a href="serviceDefinition/query">查询</a>
